/*
 * Serializable holder for one order's fields, exposed through plain getters and setters with no
 * validation, so each value is stored and returned exactly as set. Most values are kept as
 * strings, including the price and weight, so any numeric parsing happens in callers; juli is the
 * one double. Beyond the stored data it adds a selection flag and a derived avatar address built
 * from a shared base URL.
 */
package com.alderia.kdyg.service.http.model;

import com.alderia.kdyg.service.http.HttpUrl;

import java.io.Serializable;

public class Order implements Serializable {

  String orderNumber;
  String favorableName;
  String type;
  /**
   * The only numeric field; it defaults to 0.0 when never set, while the string fields default to
   * null.
   */
  double juli;
  String sAddress;
  String userId;
  String userName;
  String avatar;
  /**
   * Kept as text exactly as received; no numeric check or formatting is applied here.
   */
  String reservePrice;
  String packWeight;
  String jName;// 受件人姓名
  String jDate;// 寄件时间
  String jPhone;// 受件人手机号
  String packType;// 包裹类型
  String orderId;
  String jAddress;

  /**
   * Not part of the order data itself; a boolean toggled through isSelect and setSelect, false
   * until set.
   */
  boolean isSelect;


  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public String getFavorableName() {
    return favorableName;
  }

  public void setFavorableName(String favorableName) {
    this.favorableName = favorableName;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public double getJuli() {
    return juli;
  }

  public void setJuli(double juli) {
    this.juli = juli;
  }

  public String getsAddress() {
    return sAddress;
  }

  public void setsAddress(String sAddress) {
    this.sAddress = sAddress;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getAvatar() {
    return avatar;
  }

  /**
   * Builds a full picture address by prefixing HttpUrl.BASE_URL_PIC to the stored avatar value;
   * with a null avatar, string concatenation appends the literal text null rather than failing.
   */
  public String getAvatarAdd() {
    return HttpUrl.BASE_URL_PIC + avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getReservePrice() {
    return reservePrice;
  }

  public void setReservePrice(String reservePrice) {
    this.reservePrice = reservePrice;
  }

  public String getPackWeight() {
    return packWeight;
  }

  public void setPackWeight(String packWeight) {
    this.packWeight = packWeight;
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

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getjAddress() {
    return jAddress;
  }

  public void setjAddress(String jAddress) {
    this.jAddress = jAddress;
  }
}
