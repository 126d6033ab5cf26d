package com.alderia.kdyg.service.model;

import java.io.Serializable;

/**
 * 快递柜
 * 
 */
public class KdgModel implements Serializable {

}
