/*
 * Groups drawable resource ids into fixed banner lists, one per section. Callers index or iterate
 * these public arrays directly. The references are final, but any caller can still change an
 * array's elements.
 */
package com.brisato.mobile.platform.omi.utils;

import com.brisato.mobile.platform.omi.R;

public class Images {
    
    /**
     * Five ids, so valid indexes are 0 to 4. Each list below has four, indexes 0 to 3.
     */
    public static final int[] mPics= new int[]{
            R.drawable.mp_omi_banner,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            , R.drawable.mp_omi_banner9,
            R.drawable.mp_omi_banner_news
    };
    
    /**
     * Each four-entry list keeps mp_omi_banner2 and mp_omi_banner3_new at indexes 1 and 2. They
     * differ in the first id, and kindeyCancerhotPics also in the last.
     */
    public static final int[] BreastCancerhotPics= new int[]{
            R.drawable.mp_omi_banner4,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner9
    };
    
    public static final int[] kindeyCancerhotPics= new int[]{
            R.drawable.mp_omi_banner5,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner_shenai_new
    };
    
    public static final int[] LeucemizhotPics= new int[]{
            R.drawable.mp_omi_banner6,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner9
    };

    public static final int[] EpiloiahotPics= new int[]{
            R.drawable.mp_omi_banner_new,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner9
    };
    
    public static final int[] ChuitiliuPics= new int[]{
            R.drawable.mp_omi_banner1_chuitiliu,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner9
    };

    public static final int[] GusuiPics= new int[]{
            R.drawable.mp_omi_banner1_gusui,
            R.drawable.mp_omi_banner2,
            R.drawable.mp_omi_banner3_new
            ,R.drawable.mp_omi_banner9
    };
}
