package com.cytavel.paybundle.model.entity;

/** A placed pre-order, handed to the pay module as the data of {"code":0,"data":...}. */
public class PreOrderModel {
}
