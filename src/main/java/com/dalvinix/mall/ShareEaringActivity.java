package com.dalvinix.mall;

/**
 * A registered screen whose contents are not in this code; the manifest gives its title.
 */
public class ShareEaringActivity extends BaseAppCompatActivity {
}
