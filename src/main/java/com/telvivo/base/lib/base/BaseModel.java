package com.telvivo.base.lib.base;

import java.io.Serializable;

/**
 * Marks the server's data classes; Serializable so they travel in intent extras.
 */
public interface BaseModel extends Serializable {
}
