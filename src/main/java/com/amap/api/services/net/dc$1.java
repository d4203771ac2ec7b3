/*
 * Runs the captured request through dc.b without SSL and passes the response, or the ay error, to
 * dc's callback delivery.
 */
package com.amap.api.services.net;

class dc$1 extends dm {
    dd val$a;
    de_2 val$b;
    dc val$c;

    @Override
    public void a() {
        try {
            df response = val$c.b(val$a, false);
            dc.access$4900(val$c, response, val$b);
        } catch (ay e) {
            dc.access$4800(val$c, e, val$b);
        }
    }
}
