/*
 * Holds a shipment's carrier name, tracking number and delivery time. Equality covers all three
 * fields, and the ordering puts later delivery times first.
 */
package com.selvetro.joopic.ui.bean;

public class ExpressBean implements Comparable<ExpressBean> {


  public String express;//快递名

  public String waybillNo;//单号



  public long deliveryTime;//发货时间


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ExpressBean that = (ExpressBean) o;

    if (deliveryTime != that.deliveryTime) return false;
    if (express != null ? !express.equals(that.express) : that.express != null) return false;
    return !(waybillNo != null ? !waybillNo.equals(that.waybillNo) : that.waybillNo != null);

  }

  @Override
  public int hashCode() {
    int result = express != null ? express.hashCode() : 0;
    result = 31 * result + (waybillNo != null ? waybillNo.hashCode() : 0);
    result = 31 * result + (int) (deliveryTime ^ (deliveryTime >>> 32));
    return result;
  }


  @Override
  public int compareTo(ExpressBean another) {
    // The subtraction is reversed so that newer deliveries sort first. For example, with this at
    // 100 and another at 200 the difference is 100, so this returns 1 and sorts after. The long
    // difference is reduced to its sign rather than cast to int.
    long i = another.deliveryTime - this.deliveryTime;
    if (i > 0) {
      return 1;
    } else if (i == 0) {
      return 0;
    } else {
      return -1;

    }
  }
}
