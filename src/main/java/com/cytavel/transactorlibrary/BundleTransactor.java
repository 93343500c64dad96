package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/** A module's call that another module makes by bundle: the request in, the result out. */
public interface BundleTransactor {

    Bundle transact(Context context, Bundle request);
}
