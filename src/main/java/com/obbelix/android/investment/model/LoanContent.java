/*
 * Groups six sections of a loan's details, each built by its own class from the nested JSON object
 * under the matching key. The constructor builds all six in a fixed order, and the getters and
 * setters expose the resulting objects.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public class LoanContent {

	private CompanyMap companyMap;/*公司信息*/
	private CooperativePersonMap cooperativePersonMap;
	private BorrowDetailMap borrowDetailMap;
	private PersonMap personMap;/*个人信息*/
	private HouseMap houseMap;/*房产信息*/
	private CarMap carMap;/*汽车信息*/

	/**
	 * jsonObject must not be null. For a missing section, optJSONObject yields null, which is
	 * passed on to that section's constructor.
	 */
	public LoanContent(JSONObject jsonObject){
		companyMap = new CompanyMap(jsonObject.optJSONObject("companyMap"));
		cooperativePersonMap = new CooperativePersonMap(jsonObject.optJSONObject("cooperativePersonMap"));
		borrowDetailMap = new BorrowDetailMap(jsonObject.optJSONObject("borrowDetailMap"));
		personMap = new PersonMap(jsonObject.optJSONObject("personMap"));
		houseMap = new HouseMap(jsonObject.optJSONObject("houseMap"));
		carMap = new CarMap(jsonObject.optJSONObject("carMap"));
	}

	public CompanyMap getCompanyMap() {
		return companyMap;
	}

	public void setCompanyMap(CompanyMap companyMap) {
		this.companyMap = companyMap;
	}

	public CooperativePersonMap getCooperativePersonMap() {
		return cooperativePersonMap;
	}

	public void setCooperativePersonMap(
			CooperativePersonMap cooperativePersonMap) {
		this.cooperativePersonMap = cooperativePersonMap;
	}

	public BorrowDetailMap getBorrowDetailMap() {
		return borrowDetailMap;
	}

	public void setBorrowDetailMap(BorrowDetailMap borrowDetailMap) {
		this.borrowDetailMap = borrowDetailMap;
	}

	public PersonMap getPersonMap() {
		return personMap;
	}

	public void setPersonMap(PersonMap personMap) {
		this.personMap = personMap;
	}

	public HouseMap getHouseMap() {
		return houseMap;
	}

	public void setHouseMap(HouseMap houseMap) {
		this.houseMap = houseMap;
	}

	public CarMap getCarMap() {
		return carMap;
	}

	public void setCarMap(CarMap carMap) {
		this.carMap = carMap;
	}

}
