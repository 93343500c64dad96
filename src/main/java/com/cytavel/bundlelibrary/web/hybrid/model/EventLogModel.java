package com.cytavel.bundlelibrary.web.hybrid.model;

import java.util.HashMap;

/** A page's analytics event: its name and, when it has them, its attributes. */
public class EventLogModel {

    public String event;

    public HashMap<String, String> attribute;
}
