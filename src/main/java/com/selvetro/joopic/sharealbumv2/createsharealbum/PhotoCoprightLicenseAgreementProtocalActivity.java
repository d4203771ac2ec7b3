/*
 * Turns an int from the starting Intent into a title and a markdown document address, then pushes
 * the fragment that downloads and shows that document. The fragment reads both fields in its
 * onResume, so they must be settled before popNextStack runs at the end of initView. The
 * fragment's buttons finish this activity with RESULT_OK or RESULT_CANCELED, which is how the
 * caller gets the answer.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.content.Intent;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;

/**
 * Shows one agreement document chosen by the SELVETRO_LICENSE_TYPE extra. The fragment reads
 * mLicenseType and mLicenseUrl from this activity.
 */
public class PhotoCoprightLicenseAgreementProtocalActivity extends BaseTitleFragmentActivity {

    /**
     * Markdown documents fetched by the fragment; type 1 reuses the commercial address rather than
     * having its own.
     */
    private static final String URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL = "https://api.vendor.example/v3/app/sns/agreement/CopyrightAndLicenseStatementOfPhotographicArtworksCommercial.md";
    private static final String URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL = "https://api.vendor.example/v3/app/sns/agreement/CopyrightAndLicenseStatementOfPhotographicArtworksNon-Commercial.md";
    private static final String URL_SELVETRO_INSTRUCTIONS_ON_THE_PROTECTION_OF_THE_COPYRIGHT = "https://api.vendor.example/v3/app/sns/agreement/InstructionsOnTheProtectionOfTheCopyrightOfPhotographicArtworks.md";
    private static final String URL_SELVETRO_LICENSE_SELVETRO_SOFTWARETERMS = "https://api.vendor.example/v3/app/sns/agreement/SoftwareTermsOfUseAndPrivacePolicy.md";
    //3表示"相册转让版权维权注意事项"
    //4表示"APP许可及软件协议"
    public static final String SELVETRO_LICENSE_TYPE = "selvetro_license_type";
    /**
     * Values stored in the SELVETRO_LICENSE_TYPE extra; 0 and 1 show the same document and differ
     * only in whether the fragment shows its bottom buttons.
     */
    public static final int SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL = 0;
    public static final int SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL_WITHOUT_BOTTOM_BTN = 1;
    public static final int SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL = 2;
    public static final int SELVETRO_LICENSE_TYPE_INSTRUCTIONS_ON_THE_PROTECTION_OF_THE_COPYRIGHT = 3;
    public static final int SELVETRO_LICENSE_TYPE_LICENSE_SELVETRO_SOFTWARETERMS = 4;

    /**
     * Defaults match type 0 so the fields hold a consistent pair even before initView runs.
     */
    public int mLicenseType = SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL;
    public String mLicenseUrl = URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL;

    @Override protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Without an Intent, or without the extra, the type stays 0, the commercial license.
        if (intent != null) {
            mLicenseType = intent.getIntExtra(SELVETRO_LICENSE_TYPE, SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL);
        }
        switch (mLicenseType) {
            // Type 1 falls through to type 0's title and address.
            case SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL_WITHOUT_BOTTOM_BTN:
            case SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL:
                setTitle(R.string.joopic_string_title_photo_authorization_business);
                mLicenseUrl = URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL;
                break;
            case SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL:
                mLicenseUrl = URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL;
                setTitle(R.string.joopic_string_title_photo_authorization_personal);
                break;
            case SELVETRO_LICENSE_TYPE_INSTRUCTIONS_ON_THE_PROTECTION_OF_THE_COPYRIGHT:
                mLicenseUrl = URL_SELVETRO_INSTRUCTIONS_ON_THE_PROTECTION_OF_THE_COPYRIGHT;
                setTitle(R.string.joopic_string_title_album_protocal);
                break;
            case SELVETRO_LICENSE_TYPE_LICENSE_SELVETRO_SOFTWARETERMS:
                mLicenseUrl = URL_SELVETRO_LICENSE_SELVETRO_SOFTWARETERMS;
                setTitle(R.string.joopic_string_term_app_license);
                break;
            // Any unlisted value, e.g. 7 or -1, is shown as the commercial license, but
            // mLicenseType keeps the raw value, so the fragment still shows its bottom buttons for
            // it.
            default:
                mLicenseUrl =URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL;
                setTitle(R.string.joopic_string_title_photo_authorization_business);
        }
        // Pushed last so the fragment's onResume sees the resolved type and address.
        PhotoCoprightLicenseAgreementProtocalFragment fragment = new PhotoCoprightLicenseAgreementProtocalFragment();
        popNextStack(fragment);
    }
}
