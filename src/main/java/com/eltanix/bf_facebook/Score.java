package com.eltanix.bf_facebook;

/**
 * One app user's score, as the engine reads it.
 */
public class Score
{
	private final String m_id;
	private final String m_name;
	private final long m_score;
	
	public Score( String in_id, String in_name, long in_score )
	{
		m_id = in_id;
		m_name = in_name;
		m_score = in_score;
	}
	
	public String getId()
	{
		return m_id;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public long getScore()
	{
		return m_score;
	}
}
