/*
 * Serializable Lombok data holder for one withholding entry: its name, type, description, status,
 * two URLs and the channels it can be signed through. The TYPE_ constants are public string codes.
 * Because type is a plain String, a value outside these constants is kept as received.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 代扣
 */

@Data
public class Withhold implements Serializable {
    /**
     * Each constant is a distinct exact string, so TRAIN and TRAIN_NEW do not match each other.
     */
    public static final String TYPE_WITHHOLD = "RIDE";
    public static final String TYPE_WITHHOLD_SFC = "SFC";
    public static final String TYPE_WITHHOLD_MONTHLY = "RIDECARD_MONTHLY";
    public static final String TYPE_MOPED_WITHHOLD_MONTHLY = "EV_RIDE_CARD_MONTHLY";
    public static final String TYPE_WITHHOLD_CAR = "CAR";
    public static final String TYPE_WITHHOLD_HELLO_MEMBER = "HELLO_MEMBER";
    public static final String TYPE_WITHHOLD_EBIKE_RENT_MEMBER = "EBIKE_RENT_MEMBER";
    public static final String TYPE_WITHHOLD_TRAIN = "TRAIN";
    public static final String TYPE_WITHHOLD_TRAIN_NEW = "TRAIN_NEW";
    public static final String TYPE_WITHHOLD_EBIKERENT_IN_PERSON = "EBIKERENT_IN_PERSON";
    public static final String TYPE_WITHHOLD_EBIKERENT_IN_BIKE = "EBIKERENT_IN_BIKE";
    public static final String TYPE_WITHHOLD_VALETDRIVER = "VALETDRIVER";
    public static final String TYPE_WITHHOLD_DRIVERLIFE_ELEC_CHARGEFEE = "DRIVERLIFE_ELEC_CHARGEFEE";
    public static final String TYPE_WITHHOLD_POWER_STATION = "POWERSTATION";
    public static final String TYPE_WITHHOLD_CARRENTAL_FEE = "HELLO_CARRENTAL_FEE";
    public static final String TYPE_WITHHOLD_BATTERY_CHANGE_CARD = "BATTERY_CHANGE_CARD";

    private String name;
    private String type;
    private String desc;
    /**
     * Primitive int, so a missing status reads as 0 rather than null.
     */
    private int status;
    private String detainUrl;
    private String redirectUrl;
    /**
     * Nothing initialises this list, so it stays null when absent.
     */
    private List<String> canSignChannelList;
}
