package com.tencent.tmsecure.common;

/**
 * Base of the SDK's data entities; id tells the entity's record or file apart.
 */
public class BaseEntity {
    public int id;
}
