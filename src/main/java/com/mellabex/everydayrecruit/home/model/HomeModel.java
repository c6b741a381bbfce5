/*
 * Empty model for the home contract; it adds no members.
 */
package com.mellabex.everydayrecruit.home.model;

import com.mellabex.everydayrecruit.home.contract.HomeContract;

public class HomeModel implements HomeContract.Model {
}
