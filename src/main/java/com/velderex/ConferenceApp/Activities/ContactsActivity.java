/*
 * Builds the master pane for a contacts tab: reads the serialized content item from the launching
 * intent and hands its contact display modes to a new contact list fragment.
 */
package com.velderex.ConferenceApp.Activities;

import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.ConfigurationDefinition;
import com.velderex.ConferenceApp.Fragments.ContactListFragment;

public class ContactsActivity extends MasterDetailActivity {

    @Override
    public Fragment createInitialMasterFragment() {
        // TabDefinition.createIntent puts the item under this key.
        ConfigurationDefinition.TabDefinition.ContentItem contentItem = (ConfigurationDefinition.TabDefinition.ContentItem)getIntent().getSerializableExtra("contentItem");
        ContactListFragment contactListFragment = new ContactListFragment();
        contactListFragment.setDisplayModes(contentItem.getContactDisplayModes());
        return contactListFragment;
    }

}
