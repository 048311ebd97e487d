package com.obbelix.android.investment.model;

import org.json.JSONObject;

/**
 * Personal profile built from a JSON object. The class is final, so it cannot be subclassed. The
 * constructor is package-private, so only classes in this package create instances, while the
 * setters stay public for any caller.
 */
public final class PersonMap {

	/**
	 * The has* attributes are held as the text received. No conversion to boolean happens here, so
	 * the accepted values are whatever the server sends.
	 */
	private String hasCarLoan;
	private String birthday;
	private int registedPlaceCity;
	private String sex, cellPhone, maritalStatus;
	private int id, auditStatus;
	private String hasHousrseLoan;
	private int userId;
	private String personalHead;
	private int nativePlaceCity;
	/**
	 * qq, idNo and the phone numbers are strings, so leading zeros and non-digit characters are
	 * kept exactly as sent.
	 */
	private String qq;
	private int nativePlacePro;
	private String idNo;
	private String eduStartDay;
	private int registedPlacePro;
	private String authTime;
	private String hasCar;
	private String highestEdu;
	private String idCardFrontImg;
	private String hasHourse;
	private String school;
	private String address;
	/**
	 * isAuth and auditStatus are ints taken from JSON with no range check. 0 is also what an
	 * absent key produces.
	 */
	private int isAuth;
	private String idCardBackImg;
	private String hasChild;
	private String realName;
	private String telephone;

	/**
	 * A null object leaves every String null and every int 0. A present object with missing keys
	 * gives "" and 0 instead. Callers may therefore see either null or "" for the same field,
	 * depending on the input.
	 */
	PersonMap(JSONObject json) {
		if (json != null) {
			// Every read passes an explicit default, so an absent key leaves "" or 0 rather than
			// null.
			this.hasCarLoan = json.optString("hasCarLoan", "");
			this.birthday = json.optString("birthday", "");
			// optInt coerces, so "31" becomes 31 and 3.9 becomes 3. A value that is not a number
			// gives 0.
			this.registedPlaceCity = json.optInt("registedPlaceCity", 0);
			this.sex = json.optString("sex", "");
			this.cellPhone = json.optString("cellPhone", "");
			this.maritalStatus = json.optString("maritalStatus", "");
			this.id = json.optInt("id", 0);
			this.auditStatus = json.optInt("auditStatus", 0);
			this.hasHousrseLoan = json.optString("hasHousrseLoan", "");
			this.userId = json.optInt("userId", 0);
			this.personalHead = json.optString("personalHead", "");
			this.nativePlaceCity = json.optInt("nativePlaceCity", 0);
			this.qq = json.optString("qq", "");
			this.nativePlacePro = json.optInt("nativePlacePro", 0);
			this.idNo = json.optString("idNo", "");
			this.eduStartDay = json.optString("eduStartDay", "");
			this.registedPlacePro = json.optInt("registedPlacePro", 0);
			this.authTime = json.optString("authTime", "");
			this.hasCar = json.optString("hasCar", "");
			this.highestEdu = json.optString("highestEdu", "");
			this.idCardFrontImg = json.optString("idCardFrontImg", "");
			this.hasHourse = json.optString("hasHourse", "");
			this.school = json.optString("school", "");
			this.address = json.optString("address", "");
			this.isAuth = json.optInt("isAuth", 0);
			this.idCardBackImg = json.optString("idCardBackImg", "");
			this.hasChild = json.optString("hasChild", "");
			this.realName = json.optString("realName", "");
			this.telephone = json.optString("telephone", "");

		}
	}

	/**
	 * @param hasCarLoan
	 *            the hasCarLoan to set
	 */
	public void setHasCarLoan(String hasCarLoan) {
		this.hasCarLoan = hasCarLoan;
	}

	/**
	 * @return the hasCarLoan
	 */
	public String getHasCarLoan() {
		return hasCarLoan;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param registedPlaceCity
	 *            the registedPlaceCity to set
	 */
	public void setRegistedPlaceCity(int registedPlaceCity) {
		this.registedPlaceCity = registedPlaceCity;
	}

	/**
	 * @return the registedPlaceCity
	 */
	public int getRegistedPlaceCity() {
		return registedPlaceCity;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param cellPhone
	 *            the cellPhone to set
	 */
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	/**
	 * @return the cellPhone
	 */
	public String getCellPhone() {
		return cellPhone;
	}

	/**
	 * @param maritalStatus
	 *            the maritalStatus to set
	 */
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	/**
	 * @return the maritalStatus
	 */
	public String getMaritalStatus() {
		return maritalStatus;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param auditStatus
	 *            the auditStatus to set
	 */
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	/**
	 * @return the auditStatus
	 */
	public int getAuditStatus() {
		return auditStatus;
	}

	/**
	 * @param hasHousrseLoan
	 *            the hasHousrseLoan to set
	 */
	public void setHasHousrseLoan(String hasHousrseLoan) {
		this.hasHousrseLoan = hasHousrseLoan;
	}

	/**
	 * @return the hasHousrseLoan
	 */
	public String getHasHousrseLoan() {
		return hasHousrseLoan;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param personalHead
	 *            the personalHead to set
	 */
	public void setPersonalHead(String personalHead) {
		this.personalHead = personalHead;
	}

	/**
	 * @return the personalHead
	 */
	public String getPersonalHead() {
		return personalHead;
	}

	/**
	 * @param nativePlaceCity
	 *            the nativePlaceCity to set
	 */
	public void setNativePlaceCity(int nativePlaceCity) {
		this.nativePlaceCity = nativePlaceCity;
	}

	/**
	 * @return the nativePlaceCity
	 */
	public int getNativePlaceCity() {
		return nativePlaceCity;
	}

	/**
	 * @param qq
	 *            the qq to set
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * @return the qq
	 */
	public String getQq() {
		return qq;
	}

	/**
	 * @param nativePlacePro
	 *            the nativePlacePro to set
	 */
	public void setNativePlacePro(int nativePlacePro) {
		this.nativePlacePro = nativePlacePro;
	}

	/**
	 * @return the nativePlacePro
	 */
	public int getNativePlacePro() {
		return nativePlacePro;
	}

	/**
	 * @param idNo
	 *            the idNo to set
	 */
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	/**
	 * @return the idNo
	 */
	public String getIdNo() {
		return idNo;
	}

	/**
	 * @param eduStartDay
	 *            the eduStartDay to set
	 */
	public void setEduStartDay(String eduStartDay) {
		this.eduStartDay = eduStartDay;
	}

	/**
	 * @return the eduStartDay
	 */
	public String getEduStartDay() {
		return eduStartDay;
	}

	/**
	 * @param registedPlacePro
	 *            the registedPlacePro to set
	 */
	public void setRegistedPlacePro(int registedPlacePro) {
		this.registedPlacePro = registedPlacePro;
	}

	/**
	 * @return the registedPlacePro
	 */
	public int getRegistedPlacePro() {
		return registedPlacePro;
	}

	/**
	 * @param authTime
	 *            the authTime to set
	 */
	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}

	/**
	 * @return the authTime
	 */
	public String getAuthTime() {
		return authTime;
	}

	/**
	 * @param hasCar
	 *            the hasCar to set
	 */
	public void setHasCar(String hasCar) {
		this.hasCar = hasCar;
	}

	/**
	 * @return the hasCar
	 */
	public String getHasCar() {
		return hasCar;
	}

	/**
	 * @param highestEdu
	 *            the highestEdu to set
	 */
	public void setHighestEdu(String highestEdu) {
		this.highestEdu = highestEdu;
	}

	/**
	 * @return the highestEdu
	 */
	public String getHighestEdu() {
		return highestEdu;
	}

	/**
	 * @param idCardFrontImg
	 *            the idCardFrontImg to set
	 */
	public void setIdCardFrontImg(String idCardFrontImg) {
		this.idCardFrontImg = idCardFrontImg;
	}

	/**
	 * @return the idCardFrontImg
	 */
	public String getIdCardFrontImg() {
		return idCardFrontImg;
	}

	/**
	 * @param hasHourse
	 *            the hasHourse to set
	 */
	public void setHasHourse(String hasHourse) {
		this.hasHourse = hasHourse;
	}

	/**
	 * @return the hasHourse
	 */
	public String getHasHourse() {
		return hasHourse;
	}

	/**
	 * @param school
	 *            the school to set
	 */
	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * @return the school
	 */
	public String getSchool() {
		return school;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param isAuth
	 *            the isAuth to set
	 */
	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	/**
	 * @return the isAuth
	 */
	public int getIsAuth() {
		return isAuth;
	}

	/**
	 * @param idCardBackImg
	 *            the idCardBackImg to set
	 */
	public void setIdCardBackImg(String idCardBackImg) {
		this.idCardBackImg = idCardBackImg;
	}

	/**
	 * @return the idCardBackImg
	 */
	public String getIdCardBackImg() {
		return idCardBackImg;
	}

	/**
	 * @param hasChild
	 *            the hasChild to set
	 */
	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	/**
	 * @return the hasChild
	 */
	public String getHasChild() {
		return hasChild;
	}

	/**
	 * @param realName
	 *            the realName to set
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * @return the realName
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * @param telephone
	 *            the telephone to set
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return the telephone
	 */
	public String getTelephone() {
		return telephone;
	}
}
