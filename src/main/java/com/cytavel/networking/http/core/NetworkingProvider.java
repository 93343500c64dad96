package com.cytavel.networking.http.core;

/**
 * Service provider for Retrofits made through Fetch; the same contract as ServiceProvider2.
 */
public abstract class NetworkingProvider extends ServiceProvider2 {
}
