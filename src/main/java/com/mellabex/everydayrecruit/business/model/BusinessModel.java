/*
 * Model for the business screen; it declares no members of its own.
 */
package com.mellabex.everydayrecruit.business.model;

import com.mellabex.everydayrecruit.business.contract.BusinessContract;

public class BusinessModel implements BusinessContract.Model {

}
