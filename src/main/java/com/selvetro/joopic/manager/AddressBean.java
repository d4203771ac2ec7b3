/*
 * Carries one row of table_address as six public strings, which the six-argument constructor fills
 * in the order queries read columns 0 to 5.
 */
package com.selvetro.joopic.manager;

public class AddressBean {
    public  String id;
    public  String name;
    public  String level;
    public  String usetype;
    public  String upid;
    public  String displayorder;

    public AddressBean(){

    }

    public AddressBean(String id, String name, String level, String usetype, String upid, String displayorder) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.usetype = usetype;
        this.upid = upid;
        this.displayorder = displayorder;
    }
}
