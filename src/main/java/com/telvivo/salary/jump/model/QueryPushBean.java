/*
 * Payload of user_queryPushStatus, holding only the integer isOpen.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

public class QueryPushBean implements BaseModel {

    /**
     * isOpen : 0
     */

    public int isOpen;
}
