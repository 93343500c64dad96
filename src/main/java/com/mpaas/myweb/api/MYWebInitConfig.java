/*
 * Holds two public static fields that any code can reassign; nothing in this class reads them.
 */
package com.mpaas.myweb.api;

public class MYWebInitConfig {

    /**
     * Null unless some caller assigns an adapter; no default is installed here.
     */
    public static MYWebConfigAdapter sConfigAdapter;

    /**
     * Fixed list of model strings; the array is public and non-final, so its entries can be
     * replaced at runtime.
     */
    public static String[] sDisableFeatureModels = {
        "RMX3687", "RMX3740", "24129PN74C", "2410DPN6CC",
        "24122RKC7C", "24117RK2CC", "23100RN82L", "23106RN0DA", 
        "23108RN04Y",  "23053RN02A", "CPH2599","2310FPCA4G",
        "23053RN02Y", "2303CRA44A", "2409BRN2CC", "MOTO G15",
        "24049RN28L", "2404ARN45A", "CPH2603", "23053RN02L",
        "23030RAC7Y", "24076RP19G", "MOTO G15 POWER","2303ERA42L",
        "2311DRN14I", "2312DRAABG", "2312DRAABI", "2311FRAFDC",
        "K6781V1_64", "2312DRAABC", "2312FRAFDI", "2310FPCA4I",
        "TB330FU", "24129RT7CC", "24127RK2CC", "25010PN30C",
        "K6853V1_64", "CPH2531", "CPH2577", "2404APC5FG",
        "24040RN64Y", "RMX3771", "RMX3686", "A401OP",
        "23053RN02I", "24075RP89G", "T626K", "M2012K10C",
        "RMX3867", "TB305XU", "TB305FU", "WP300","MOTO G05",
        "SH-M27", "25078RA3EY"
    };

}
