/*
 * Checks that the contacts tab lists each category header followed by its names. Clicking the view
 * with id 2 then switches to another contact mode with its own categories.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velderex.ConferenceApp.Fragments.BaseFragment;

import org.junit.Test;

public class ContactsTest extends AppTest {

    /**
     * Joins each row's text with a trailing bar, as in "A|B|", so the whole list compares as one
     * string.
     */
    static String names(LinearLayout list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i)).getText()).append('|');
        return names.toString();
    }

    @Test
    public void contactsOfTheChosenModeAreListedByCategory() throws Exception {
        BaseFragment contacts = master(openTab(4));
        LinearLayout list = (LinearLayout) ((ScrollView) contacts.mainContentView()).getChildAt(0);
        // Polls because the list fills only after the contacts response arrives.
        waitFor(() -> names(list).equals("Bestuur|Anna de Vries|Pieter Jansen|Secretariaat|Lotte Visser|Trainers|Karim el Amrani|Sanne Bakker|"));
        contacts.getView().findViewById(2).performClick();
        waitFor(() -> names(list).equals("Gemeenten|Gemeente Zuiderveld|Onderwijs|Hogeschool Oost|Zorg|Stichting Welzijn Noord|Zorggroep De Linde|"));
    }
}
