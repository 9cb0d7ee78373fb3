/*
 * Maps the gender action-sheet choice to the value sent by updateGender: index 0 sends "2", index
 * 1 sends "1", and any other index sends nothing.
 */
package com.garrebex.passerby.activity;

import com.actionsheet.widget.ActionSheet;

class ProfileGenderChoiceListener implements ActionSheet.ActionSheetListener {
    final ProfileActivity activity;

    ProfileGenderChoiceListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                activity.updateGender("2");
                break;
            case 1:
                activity.updateGender("1");
                break;
            default:
                break;
        }
    }

}
