/*
 * Copies a Graph user object into immutable fields when the object is built.
 */
package com.eltanix.bf_facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook user as the engine reads it, from a Graph user object.
 */
public class Person
{
	private final String m_id;
	private final String m_name;
	private final String m_firstName;
	private final String m_lastName;
	
	public Person( JSONObject in_json ) throws JSONException
	{
		// getString throws JSONException when id or name is missing, so no Person is built. A
		// missing first or last name becomes an empty string through optString instead.
		m_id = in_json.getString( "id" );
		m_name = in_json.getString( "name" );
		m_firstName = in_json.optString( "first_name" );
		m_lastName = in_json.optString( "last_name" );
	}
	
	public String getId()
	{
		return m_id;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public String getFirstName()
	{
		return m_firstName;
	}
	
	public String getLastName()
	{
		return m_lastName;
	}
}
