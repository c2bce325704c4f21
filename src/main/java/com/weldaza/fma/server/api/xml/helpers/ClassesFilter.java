/*
 * Decides whether one class should be dropped from a listing. Any single reason is enough: the
 * class is inactive, it is canceled under hide-cancel, its program ID is on the customization
 * exclude list, or it is an enrollment workshop while workshop filtering is on.
 */
package com.weldaza.fma.server.api.xml.helpers;

import com.weldaza.fma.constants.ApplicationConstants;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.Program;

public class ClassesFilter {

    /**
     * Function that removes not desired classes
     *
     * @param classData         Class to verify
     * @param filterWorkshops   Indicates if the class is a workshop should be filtered
     * @return                  <code>true</code> if class should be filtered. Otherwise <code>false</code>
     */
    public static boolean shouldRemoveClass(final ClassData classData, final boolean filterWorkshops) {

        boolean removeItem = false;
        boolean isWorkshop = false;
        boolean isHideClass = false;
        // A null active flag counts as inactive, so such classes are always removed.
        boolean inactiveClass = ((classData.getActive() == null) || (!classData.getActive()));
        // Both flags must be non-null and true, since an unknown value is not treated as canceled
        // or hidden.
        if (classData.getHideCancel() != null && classData.getHideCancel()
                && classData.getIsCanceled() != null && classData.getIsCanceled()) {
            isHideClass = true;
        }

        boolean inRemoveExcludeProgramIDList = false;
        String[] excludeProgramIds = ApplicationConstants.CUSTOMIZATION_EXCLUDE_PROGRAM_IDS;
        // Classes without a description or program skip the exclude-list and workshop checks
        // entirely.
        boolean hasProgram = classData.getClassDescription() != null && classData.getClassDescription().getProgram() != null;
        if(hasProgram) {
            Program program = classData.getClassDescription().getProgram();
            int programID = program.getId();
            for(int i = 0; i < excludeProgramIds.length; i++) {
                // Each entry is parsed and compared as an int, so for a list of "5" and "12",
                // program 12 matches; a non-numeric entry throws NumberFormatException.
                if(Integer.valueOf(excludeProgramIds[i]) == programID) {
                    inRemoveExcludeProgramIDList = true;
                    break;
                }
            }
            // An "Enrollment" schedule type marks a workshop, but it only counts toward removal
            // when filterWorkshops is true.
            isWorkshop = "Enrollment".equals(program.getScheduleType());
            if(isWorkshop && filterWorkshops) {
                isWorkshop = true;
            } else {
                isWorkshop = false;
            }
        }

        if(inactiveClass || inRemoveExcludeProgramIDList || isHideClass || isWorkshop) {
            removeItem = true;
        }
        return removeItem;

    }
}
