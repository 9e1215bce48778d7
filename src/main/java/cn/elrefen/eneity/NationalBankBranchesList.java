/*
 * Holds one bank branch: bank code and name, branch code and name, and an Integer id that may be
 * null. Each of the four string setters trims its input before storing it.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class NationalBankBranchesList implements Serializable {
    private Integer id;

    private String bankCode;

    private String bankName;

    private String branchesCode;

    private String branchesName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        // Null stays null. Otherwise leading and trailing whitespace and control characters are
        // dropped, so " 102 " is stored as "102" and a string of spaces becomes empty. The other
        // three setters follow the same rule.
        this.bankCode = bankCode == null ? null : bankCode.trim();
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName == null ? null : bankName.trim();
    }

    public String getBranchesCode() {
        return branchesCode;
    }

    public void setBranchesCode(String branchesCode) {
        this.branchesCode = branchesCode == null ? null : branchesCode.trim();
    }

    public String getBranchesName() {
        return branchesName;
    }

    public void setBranchesName(String branchesName) {
        this.branchesName = branchesName == null ? null : branchesName.trim();
    }
}
