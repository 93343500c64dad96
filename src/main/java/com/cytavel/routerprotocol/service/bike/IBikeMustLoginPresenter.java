package com.cytavel.routerprotocol.service.bike;

/**
 * A presenter of a screen the bike module answers for through the router (the ride card result page
 * asks it for its hitch ride banner); it names the asking screen, the module calls nothing on it.
 */
public interface IBikeMustLoginPresenter {
}
