/*
 * Fixed Chinese display labels for distances, route steps, transit and places, kept as public
 * constants so the display code shares one wording.
 */
package com.cytavel.mapbundle.util;

public class LabelConstants {
    public static final String KILOMETER = "公里";
    public static final String METER = "米";
    public static final String WALK = "步行";
    public static final String GO_TO = "去往";
    public static final String STATION = "车站";
    public static final String DESTINATION = "目的地";
    public static final String START_POINT = "出发地";
    public static final String ABOUT = "大约";
    public static final String DIRECTION = "方向";
    /**
     * Unlike the others, this one starts with a line break, so appending it to other text puts the
     * label on a new line.
     */
    public static final String ROAD = "\n道路";
    public static final String GET_ON = "上车";
    public static final String GET_OFF = "下车";
    public static final String STOP = "站";
    public static final String INTERSECTION = "交叉路口";
    public static final String CATEGORY = "类别";
    public static final String ADDRESS = "地址";
    public static final String PREVIOUS_STEP = "上一步";
    public static final String NEXT_STEP = "下一步";
    public static final String BUS = "公交";
    public static final String RIDE = "乘车";
    public static final String ARRIVE = "到达";
}
