package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

/** A row of the times card page: the card, a goods package or the agreement. */
public interface VTimesCardItem {
}
