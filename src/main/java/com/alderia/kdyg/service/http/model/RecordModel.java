/*
 * Serializable record describing one past order, holding only strings reached through plain
 * getters and setters with no validation or derived values. It shares most field names with Order
 * but adds a status and lacks that class's distance, user name, avatar and selection state, so the
 * two are not interchangeable.
 */
package com.alderia.kdyg.service.http.model;

import java.io.Serializable;

/**
 * @Description : 历史记录对象
 */
public class RecordModel implements Serializable {

  /**
   * orderNumber and orderId are separate fields; setting one never fills the other.
   */
  String orderNumber;
  String packWeight;
  /**
   * Free-form text; this class attaches no meaning or allowed values to it.
   */
  String status;
  String jName;// 受件人姓名
  String jDate;// 寄件时间
  String userId;
  String jPhone;// 受件人手机号
  String packType;// 包裹类型
  String sAddress;// 发货地址
  String type;// 紧急提醒
  String orderId;// 订单id
  String reservePrice;// 悬赏金额
  /**
   * Like every field here it stays null until its setter is called.
   */
  String jAddress;


  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public String getPackWeight() {
    return packWeight;
  }

  public void setPackWeight(String packWeight) {
    this.packWeight = packWeight;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getjName() {
    return jName;
  }

  public void setjName(String jName) {
    this.jName = jName;
  }

  public String getjDate() {
    return jDate;
  }

  public void setjDate(String jDate) {
    this.jDate = jDate;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getjPhone() {
    return jPhone;
  }

  public void setjPhone(String jPhone) {
    this.jPhone = jPhone;
  }

  public String getPackType() {
    return packType;
  }

  public void setPackType(String packType) {
    this.packType = packType;
  }

  public String getsAddress() {
    return sAddress;
  }

  public void setsAddress(String sAddress) {
    this.sAddress = sAddress;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getReservePrice() {
    return reservePrice;
  }

  public void setReservePrice(String reservePrice) {
    this.reservePrice = reservePrice;
  }

  public String getjAddress() {
    return jAddress;
  }

  public void setjAddress(String jAddress) {
    this.jAddress = jAddress;
  }
}
