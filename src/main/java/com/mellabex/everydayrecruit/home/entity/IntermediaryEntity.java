package com.mellabex.everydayrecruit.home.entity;

/**
 * Intermediary row of individual/intermediarylist: id, name, address and pricture of the detail record.
 */
public class IntermediaryEntity extends IntermediaryDetailEntity {
}
