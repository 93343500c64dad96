package com.cytavel.routerprotocol.service.bike;

/** A screen of another module that the bike module's services act for (shows their dialogs, loading). */
public interface IBikeRemoteView {
}
