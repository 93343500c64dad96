package com.cytavel.networking.http.core;

/** The data of a reply that carries none: only the HiResponse envelope tells the result. */
public class EmptyData {
}
