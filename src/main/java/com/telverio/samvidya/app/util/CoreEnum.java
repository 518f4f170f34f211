/*
 * Groups the app's fixed value sets as nested enums inside one holder class. Some constants carry
 * a label or number that toString, getName or getValue returns in place of the constant name; the
 * rest are plain.
 */
package com.telverio.samvidya.app.util;

public class CoreEnum {
    /**
     * toString returns the label, so string concatenation prints Student, while name() and valueOf
     * still use STUDENT; valueOf("Student") throws IllegalArgumentException.
     */
    public enum ROLE_TYPE {
        USER ("User"),
        ADMIN ("Admin"),
        STUDENT("Student"),
        PROFESSOR("Professor");

        private String roleName;

        ROLE_TYPE(String roleName) {
            this.roleName = roleName;
        }

        public String toString() {
            return roleName;
        }
    }

    public enum FILE_TYPE {
        DIRECTORY,
        FILE,
        EXAM,
        QUIZ,
        MARKETING_DIR,
        MARKETING_FILE,
        FEATURED,
        INSTITUTE,
        MEETING
    }

    /**
     * getValue maps ASC to 1 and DESC to -1, a signed direction rather than an index.
     */
    public enum SORT_BY {
        ASC(1),
        DESC(-1);
        private int val;

        SORT_BY(int val) {
            this.val = val;
        }
        public int getValue() {
            return val;
        }
    }

    public enum CLIENT_APP_TYPE {
        BASIC,
        EXCLUSIVE,
        PREMIUM
    }

    public enum DEVICE_TYPE {
        AA,
        WA,
        WC,
        IOS
    }

    public enum PARENT_TYPE {
        PARENT_1,
        PARENT_2,
        PARENT_INST
    }

    public enum PARENT_RELATION {
        FATHER,
        MOTHER,
        GUARDIAN
    }

    /**
     * toString yields the digit code, so EXAM becomes "3" and string building sends the code
     * rather than the name.
     */
    public enum SHARE_RESOURCE_TYPE {
        FILE ("1"),
        FOLDER ("2"),
        EXAM ("3"),
        COURSE ("4"),
        QUIZ ("5");

        private String resource;
        SHARE_RESOURCE_TYPE(String resource) {
            this.resource = resource;
        }
        public String toString() {
            return resource;
        }
    }

    /**
     * Same digit-code pattern: USER gives "1" and GROUP gives "2". This USER is a separate
     * constant from ROLE_TYPE.USER.
     */
    public enum SHARE_WITH_TYPE {
        USER ("1"),
        GROUP ("2");

        private String resource;
        SHARE_WITH_TYPE(String resource) {
            this.resource = resource;
        }
        public String toString() {
            return resource;
        }
    }

    public enum EXAM_TYPE {
        BASIC,
        PROFESSIONAL,
        SUBJECTIVE
    }

    public enum QUIZ_SET {
        QUIZ,
        SECTION,
        QUESTION,
        OPTION,
        OWN,
        INST,
        GLOBAL
    }

    public enum QUIZ_TYPE {
        /**
         * getName differs from name() only for BASIC, which returns eOMR; PROFESSIONAL and
         * SUBJECTIVE return their own names.
         */
        PROFESSIONAL ("PROFESSIONAL"),
        BASIC ("eOMR"),
        SUBJECTIVE ("SUBJECTIVE");

        private String name;
        QUIZ_TYPE(String name) {
            this.name = name;
        }
        public String getName(){
            return name;
        }
    }

    public enum REPORT_TYPE {
        IMMEDIATE,
        ON_EXAM_OVER,
        ON_DAY_SELECT
    }

    public enum CONTENT_ICON_TYPE {
        COURSE,
        FOLDER,
        FILE,
        QUIZ_PROFESSIONAL,
        QUIZ_BASIC
    }

    /**
     * Plain constants like these carry no data, so name() and ordinal() are their only identity,
     * and renaming or reordering them changes those values.
     */
    public enum ASSESSMENT_STATUS {
        REVOKED,
        NOT_STARTED_ANS_AWAITED,
        ANSWER_AWAITED,
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETED
    }

    public enum ACADEMIC_INFO_TYPE {
        SCHOOL_UNIVERSITY,
        BOARD_COURSE,
        ACADEMIC_LEVEL,
        YEAR_OF_ACADEMIC_LEVEL,
        DISCIPLINE,
        YEAR_OF_PASSING,
        GRADE,
        COUNTRY,
        LANGUAGE
    }

    public enum CALENDAR_EVENT {
        LECTURE,
        EXAM
    }

    public enum MARKING_SCREEN_TYPE {
        MEDIA,
        MEDIA_TEXT,
        TEXT
    }
    public enum BeepType
    {
        PUBLIC,
        CIRCULAR,
        NOTICE,
        OTHER,
        MESSAGE
    }

    public enum BeepStatus
    {
        SENT,DRAFT,SCHEDULED,SEND_NOW
    }
}
