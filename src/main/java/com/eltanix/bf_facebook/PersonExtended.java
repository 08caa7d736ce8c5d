package com.eltanix.bf_facebook;

import org.json.JSONObject;

/**
 * The signed-in user's further fields; each is empty when the Graph object lacks it.
 */
public class PersonExtended
{
	private final String m_gender;
	private final String m_tokenForBusiness;
	private final String m_birthday;
	
	public PersonExtended( JSONObject in_json )
	{
		m_gender = in_json.optString( "gender" );
		m_tokenForBusiness = in_json.optString( "token_for_business" );
		m_birthday = in_json.optString( "birthday" );
	}
	
	public String getGender()
	{
		return m_gender;
	}
	
	public String getTokenForBusiness()
	{
		return m_tokenForBusiness;
	}
	
	public String getBirthday()
	{
		return m_birthday;
	}
}
