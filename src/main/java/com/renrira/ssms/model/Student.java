/*
 * Holds a logged-in student's data and answers whether each profile tab has anything to show. Each
 * of the four emptiness checks passes its own group of fields to the shared varargs isEmpty, which
 * treats null and whitespace-only strings alike. The nested School, Subject and Qualification
 * classes are read-only holders reached through getSchool, getSubjects and getQualifications.
 * School has one setter, setHelp_desk, so its help desk text can be replaced after loading. Every
 * Student-level field has a getter and no setter.
 */
package com.renrira.ssms.model;

/**
 * A student's profile as stored after login: identity and token, school, transport, subjects,
 * qualifications and the fields of the profile tabs.
 */
public class Student {

    private long pk;
    /**
     * A second key beside pk; nothing here derives one from the other.
     */
    private long user_pk;
    /**
     * Kept with the profile and returned as stored; nothing here refreshes or checks it.
     */
    private String token;
    private String name;
    private String image;
    private String class_name;
    private String section_name;
    private String registeration_no;
    /**
     * Independent of formatted_dob; only formatted_dob counts in isProfileDetailEmpty.
     */
    private String dob;
    /**
     * Null unless assigned, so a chain such as getSchool().getName() must check it first.
     */
    private School school;
    private Transport transport;
    /**
     * A long, so an absent value reads as 0 rather than null.
     */
    private long vehicle_pk;
    private String vehicle_name;
    private String tracking_url;
    /**
     * getSubjects returns this array itself, so writes into the returned array change this
     * object's data.
     */
    private Subject[] subjects;
    private Qualification[] qualifications;
    private String formatted_dob;
    private String sr_no;
    private String board_reg_no;
    /**
     * Salutations are left out of every emptiness check.
     */
    private String father_salutation;
    private String father_name;
    private String father_phone;
    private String mother_salutation;
    private String mother_name;
    private String mother_phone;
    private String address;
    /**
     * An int, so isProfileDetailEmpty treats 0 as having no roll number.
     */
    private int roll_no;
    private String classIncharge;
    private String email;
    private String mobile;
    private String category;
    private String cast;
    private String marital_status;
    private String house;
    private String height;
    private String weight;
    private String blood_group;
    private String dental_hygiene;
    private String left_vision;
    private String right_vision;
    private String father_occupation;
    private String belongs_to_bpl;
    private String aadhaar_no;
    private String religion;
    private String annual_income;
    private String voter_card_no;
    private String bank_name;
    private String bank_account_no;
    private String ifsc_code;

    public long getPk() {
        return pk;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getRegisteration_no() {
        return registeration_no;
    }

    public String getDob() {
        return dob;
    }

    public School getSchool() {
        return school;
    }

    public Transport getTransport() {
        return transport;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public Qualification[] getQualifications() {
        return qualifications;
    }

    public String getFormatted_dob() {
        return formatted_dob;
    }

    public String getSr_no() {
        return sr_no;
    }

    public String getBoard_reg_no() {
        return board_reg_no;
    }

    public String getFather_salutation() {
        return father_salutation;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getMother_salutation() {
        return mother_salutation;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getAddress() {
        return address;
    }

    public int getRoll_no() {
        return roll_no;
    }

    public String getClassIncharge() {
        return classIncharge;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCategory() {
        return category;
    }

    public String getCast() {
        return cast;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getHouse() {
        return house;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getDental_hygiene() {
        return dental_hygiene;
    }

    public String getLeft_vision() {
        return left_vision;
    }

    public String getRight_vision() {
        return right_vision;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getBelongs_to_bpl() {
        return belongs_to_bpl;
    }

    public String getAadhaar_no() {
        return aadhaar_no;
    }

    public String getReligion() {
        return religion;
    }

    public String getAnnual_income() {
        return annual_income;
    }

    public String getVoter_card_no() {
        return voter_card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    /**
     * True when the Detail tab has nothing to show. Salutations alone are not shown.
     */
    public boolean isProfileDetailEmpty() {
        // Short-circuits, so a non-zero roll_no returns false without scanning the strings.
        // Example: with roll_no 0 and every listed string null or blank except house = "Blue", the
        // result is false. With house blank as well, it is true. image, name and the health or
        // bank fields play no part here.
        return roll_no == 0 && isEmpty(formatted_dob, sr_no, board_reg_no, father_name, father_phone,
                mother_name, mother_phone, address, classIncharge, email, mobile, category, cast,
                marital_status, house);
    }

    public boolean isHealthEmpty() {
        // Example: height "150" alone makes this false even when the other five are null.
        return isEmpty(height, weight, blood_group, dental_hygiene, left_vision, right_vision);
    }

    public boolean isAdditionalDetailEmpty() {
        // Only these six fields count, so health or bank values do not affect the result.
        return isEmpty(father_occupation, belongs_to_bpl, aadhaar_no, religion, annual_income, voter_card_no);
    }

    public boolean isBankDetailEmpty() {
        // An IFSC code alone is enough to make this false.
        return isEmpty(bank_name, bank_account_no, ifsc_code);
    }

    /**
     * True when every value is null or blank.
     */
    private static boolean isEmpty(String... values) {
        // With no arguments the loop is skipped and the method returns true.
        for (String value : values) {
            // null is tested first to avoid a NullPointerException. trim strips leading and
            // trailing characters up to space, so "  " counts as blank but " x" does not.
            if (value != null && value.trim().length() > 0) {
                return false;
            }
        }
        // Reached only when no value has visible content.
        return true;
    }

    /**
     * The student's school, with its support contacts and app settings.
     */
    public static class School {

        /**
         * A String here, unlike the long keys used on Student.
         */
        private String id;
        private String name;
        private String board;
        private String board_title;
        private String affiliation_no;
        private String school_code;
        private String address;
        private String station;
        private String city;
        private String state;
        private String email;
        private String phone;
        private String mobile;
        /**
         * A single String; splitting it into separate numbers is left to callers.
         */
        private String alternate_phones;
        private String website;
        private String academic_partner_title;
        private String academic_partner_logo;
        private String help_desk;
        /**
         * Returned by reference as held; null unless assigned.
         */
        private SupportContacts support_contacts;
        private AppSetting app_settings;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBoard() {
            return board;
        }

        public String getBoard_title() {
            return board_title;
        }

        public String getAffiliation_no() {
            return affiliation_no;
        }

        public String getSchool_code() {
            return school_code;
        }

        public String getAddress() {
            return address;
        }

        public String getStation() {
            return station;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAlternate_phones() {
            return alternate_phones;
        }

        public String getWebsite() {
            return website;
        }

        public String getAcademic_partner_title() {
            return academic_partner_title;
        }

        public String getAcademic_partner_logo() {
            return academic_partner_logo;
        }

        public String getHelp_desk() {
            return help_desk;
        }

        /**
         * The only setter in School, so help_desk is the one School value that can be replaced
         * after the object is built.
         */
        public void setHelp_desk(String help_desk) {
            this.help_desk = help_desk;
        }

        public SupportContacts getSupport_contacts() {
            return support_contacts;
        }

        public AppSetting getApp_settings() {
            return app_settings;
        }
    }

    /**
     * A subject the student studies, with its teacher.
     */
    public static class Subject {

        /**
         * An int, unlike Student's long pk.
         */
        private int pk;
        private String subject_name;
        private String teacher;

        public int getPk() {
            return pk;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTeacher() {
            return teacher;
        }
    }

    /**
     * A previous qualification of the student; is_grade tells that obt_marks is a CGPA.
     */
    public static class Qualification {

        private String class_group_name;
        private String class_name;
        private String board_name;
        private String session;
        /**
         * A String here, while Student.roll_no is an int, so values such as leading zeros survive.
         */
        private String roll_no;
        /**
         * A boolean, so it defaults to false when never set.
         */
        private boolean is_grade;
        private String obt_marks;
        private String max_marks;
        /**
         * Stored as given; not computed from obt_marks and max_marks here.
         */
        private String percentage;
        private String result;
        /**
         * A single String, unlike Student.subjects, which is an array of Subject.
         */
        private String subjects;

        public String getClass_group_name() {
            return class_group_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getBoard_name() {
            return board_name;
        }

        public String getSession() {
            return session;
        }

        public String getRoll_no() {
            return roll_no;
        }

        public boolean isIs_grade() {
            return is_grade;
        }

        public String getObt_marks() {
            return obt_marks;
        }

        public String getMax_marks() {
            return max_marks;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getResult() {
            return result;
        }

        public String getSubjects() {
            return subjects;
        }
    }
}
