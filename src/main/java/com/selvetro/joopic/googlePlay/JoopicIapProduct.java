/*
 * Wraps a product Bundle's subject, detail and price strings and builds a display title from a
 * formatted string resource.
 */
package com.selvetro.joopic.googlePlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public class JoopicIapProduct
{
    private String subject = "";
    private String detail = "";
    private String price = "";
    private Bundle bundle = null;

    /**
     * Bundle.getString returns null for a missing key, so the "" defaults are replaced and the
     * getters may return null.
     */
    public JoopicIapProduct(Bundle bundle)
    {
        this.bundle = bundle;
        subject = bundle.getString("subject");
        detail = bundle.getString("detail");
        price = bundle.getString("price");
    }

    /**
     * Only subjects "201511201012" and "201511201013" format the title with 2000. "201511201005",
     * any other subject and a null subject all use 1000.
     */
    public String getTitle()
    {
        if (TextUtils.equals("201511201005",subject))
        {
            return String.format(ResourceUtil.getString(R.string.joopic_string_expand_storage_to), 1000);
        }
        else if (TextUtils.equals("201511201012",subject))
            {
                return String.format(ResourceUtil.getString(R.string.joopic_string_expand_storage_to), 2000);
            }

           else if (TextUtils.equals("201511201013",subject))
            {
                return String.format(ResourceUtil.getString(R.string.joopic_string_expand_storage_to), 2000);
            }


        else
            return String.format(ResourceUtil.getString(R.string.joopic_string_expand_storage_to), 1000);

    }

    public String getSubject()
    {
        return subject;
    }

    public String getDetail()
    {
        return detail;
    }

    public String getPrice()
    {
        return price;
    }
}
