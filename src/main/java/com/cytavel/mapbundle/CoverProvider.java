/*
 * A map host that also supplies a PollingConfig through getCover.
 */
package com.cytavel.mapbundle;

public interface CoverProvider extends MapHost{
    PollingConfig getCover();
}
