/*
 * Empty serializable type; it declares no fields, so its instances carry no data.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

public class AddressModel implements Serializable {

}
