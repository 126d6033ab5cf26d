/*
 * Empty serializable model with no fields or behaviour of its own.
 */
package com.alderia.kdyg.service.http.model;

import java.io.Serializable;

public class FreeTicketModel implements Serializable {
}
