package com.cytavel.transactorlibrary.modulebridge.interfaces;

/** Something another module offers for an action, handed over by RemoteFactory. */
public interface IRemoteContext {
}
