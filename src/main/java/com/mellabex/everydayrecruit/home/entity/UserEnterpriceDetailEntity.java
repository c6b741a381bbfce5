package com.mellabex.everydayrecruit.home.entity;

/**
 * The same enterprise record as EnterpriceDetailEntity, as userinfo/enterprise/userGetEnterpriseInfo returns it to users.
 */
public class UserEnterpriceDetailEntity extends EnterpriceDetailEntity {
}
