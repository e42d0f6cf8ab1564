// Stand-in for youth Banner's click listener (not served by any registry): a(int) gets the tapped page.
package com.youth.banner.g;

public interface b_2 {

    void a(int position);
}
