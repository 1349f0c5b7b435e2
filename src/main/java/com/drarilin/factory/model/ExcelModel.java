/*
 * Holds one row of up to thirteen string cells, one per lettered column from a to m. The fields
 * are private and are read and written only through the matching getter and setter pairs. Each
 * setter stores the value exactly as passed, so null and empty strings are kept and returned later
 * by the getter. The class implements Serializable and every field is a String, so a row can be
 * serialized as it stands.
 */
package com.drarilin.factory.model;

import java.io.Serializable;

public class ExcelModel implements Serializable {
    /**
     * Column a. Each later field follows the same lettered pattern, ending with m.
     */
    private String a_value;
    private String b_value;
    private String c_value;
    private String d_value;
    private String e_value;
    private String f_value;
    private String g_value;
    private String h_value;
    private String i_value;
    private String j_value;
    private String k_value;
    private String l_value;
    private String m_value;

    /**
     * Returns whatever was last stored, which is null until setA_value is called.
     */
    public String getA_value() {
        return a_value;
    }

    /**
     * Stores the value without trimming or checks; the other setters behave the same way.
     */
    public void setA_value(String a_value) {
        this.a_value = a_value;
    }

    public String getB_value() {
        return b_value;
    }

    public void setB_value(String b_value) {
        this.b_value = b_value;
    }

    public String getC_value() {
        return c_value;
    }

    public void setC_value(String c_value) {
        this.c_value = c_value;
    }

    public String getD_value() {
        return d_value;
    }

    public void setD_value(String d_value) {
        this.d_value = d_value;
    }

    public String getE_value() {
        return e_value;
    }

    public void setE_value(String e_value) {
        this.e_value = e_value;
    }

    public String getF_value() {
        return f_value;
    }

    public void setF_value(String f_value) {
        this.f_value = f_value;
    }

    public String getG_value() {
        return g_value;
    }

    public void setG_value(String g_value) {
        this.g_value = g_value;
    }

    public String getH_value() {
        return h_value;
    }

    public void setH_value(String h_value) {
        this.h_value = h_value;
    }

    public String getI_value() {
        return i_value;
    }

    public void setI_value(String i_value) {
        this.i_value = i_value;
    }

    public String getJ_value() {
        return j_value;
    }

    public void setJ_value(String j_value) {
        this.j_value = j_value;
    }

    public String getK_value() {
        return k_value;
    }

    public void setK_value(String k_value) {
        this.k_value = k_value;
    }

    public String getL_value() {
        return l_value;
    }

    public void setL_value(String l_value) {
        this.l_value = l_value;
    }

    public String getM_value() {
        return m_value;
    }

    public void setM_value(String m_value) {
        this.m_value = m_value;
    }


}
