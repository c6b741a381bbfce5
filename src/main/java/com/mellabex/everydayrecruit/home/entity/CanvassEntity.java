package com.mellabex.everydayrecruit.home.entity;

/**
 * Business project row of individual/canvasslist; the rows carry the full canvass record.
 */
public class CanvassEntity extends CanvassDetailEntity {
}
