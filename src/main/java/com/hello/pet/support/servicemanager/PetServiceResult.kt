package com.hello.pet.support.servicemanager

/**
 * How an IPetDataService request ended, handed to its IPetRequestCallback with the data.
 */
enum class PetServiceResult {
    SUCCESS,
    FAILURE
}
