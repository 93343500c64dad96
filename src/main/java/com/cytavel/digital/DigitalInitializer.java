/*
 * Registers a BusinessService whose initialize ignores both the application and the params.
 */
package com.cytavel.digital;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.routerprotocol.service.BusinessService;

public class DigitalInitializer implements BusinessService {
    @Override
    public void initialize(Application application, Bundle params) {
    }
}
