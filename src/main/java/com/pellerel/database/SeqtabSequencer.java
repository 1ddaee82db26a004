/*
 * Brings each user table's row in the seqtab table up to at least the highest primary key value
 * already stored in that table, on a SQL Server database only. For each table, sequenceSeqtab
 * looks up the first primary key column, queries its maximum, and then inserts or raises the
 * seqtab row. Every statement opened for a table is closed in its own finally block, and the one
 * pooled connection is returned through freeConnection when the run ends. Errors are logged
 * through Debugger and do not stop the run.
 */
package com.pellerel.database;

import com.pellerel.util.AppConfig;
import com.pellerel.util.Debugger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;

public class SeqtabSequencer 
{
	private TDatabase db;
	
	public
	SeqtabSequencer(TDatabase db)
	{
		// setDB refuses any database whose type is not MS_SQL, and the constructor has no other
		// work; in that case the field keeps its default of null.
		if(!setDB(db))
		{
			return;
		}
	}
	
	public TDatabase getDB()
	{
		return(db);
	}
	
	public boolean setDB(TDatabase db)
	{
		if(db.getType() != TDatabase.MS_SQL)
		{
			Debugger.debug(2,"SeqtabSequencer.setDB() not a sequal server db.");
			return(false);
		}
		this.db = db;
		return(true);
	}
	
	public void sequenceSeqtab()
	{
		// In the SQL Server catalog, xtype 'U' marks user tables, so system tables are left out;
		// the tables are handled in name order.
		String q = "select name from sysobjects where xtype = 'U' order by name";
		
		Debugger.debug(2,
					   "SeqtabSequencer.sequenceSeqtab():"+q);

		// The close calls in the inner finally block can throw SQLException themselves; this outer
		// try catches those.
		try
		{
			Statement st = null; ResultSet rs	   = null; Connection con = null;
			try
			{
				con = getDB().getConnection();
				st = con.createStatement();
				rs = st.executeQuery(q);
				
				while(rs.next())
				{
					String tn = rs.getString("name");
					
					DatabaseMetaData dmd = null;
					// get primary key for table
					try
					{
						// If the metadata cannot be fetched, dmd stays null, pkn stays empty, and
						// the table is skipped below.
						dmd = con.getMetaData();
					}
					catch(SQLException se)
					{
						Debugger.debug(2,
									   "SeqtabSequencer.sequenceSeqtab()",
									   se.toString());
					}

					String pkn = "";
					if(dmd != null)
					{
						// The catalog comes from the connection and the schema pattern is null, so
						// any schema matches. JDBC orders these rows by COLUMN_NAME, so for a
						// composite key only the alphabetically first column is used.
						ResultSet prs = dmd.getPrimaryKeys(con.getCatalog(),null,tn);
						while(prs.next()) // first only
						{
							pkn = prs.getString("COLUMN_NAME");
							break;
						}
					}

					if(pkn.length() == 0)
					{
						Debugger.debug(2,
									   "SeqtabSequencer.sequenceSeqtab() no primary key for "+tn);
						continue;
					}
					
					// For example, table orders with key ord_id gives "select max(orders.ord_id)
					// as maxId from orders".
					String  mq = "select max("+tn+"."+pkn+") as maxId from "+tn;
					Debugger.debug(2,
								   "SeqtabSequencer.sequenceSeqtab():"+mq);
					
					Statement mst = null; ResultSet mrs = null;
					try
					{
						mst = con.createStatement();
						mrs = mst.executeQuery(mq);
					
						if(mrs.next())
						{
							// An empty table yields a null maximum, and a key that is not numeric
							// yields a non-Number value; both are skipped. The continue still runs
							// the finally block that closes mrs and mst.
							if(!(mrs.getObject("maxId") instanceof Number))
							{
								Debugger.debug(2,
											   "SeqtabSequencer.sequenceSeqtab() primary key for "+tn+" not Number!");
								continue;
							}
							long    maxId = mrs.getLong("maxId");
						
							// fetch the current id in seqtab, then update or insert it
							String  s = "select id from seqtab where tablenam = '"+tn+"'";
							Debugger.debug(2,
										   "SeqtabSequencer.sequenceSeqtab():"+s);
							Statement  st1 = null; ResultSet  rs1	   = null;
							try
							{
								st1 = con.createStatement();
								rs1 = st1.executeQuery(s);
				
								Statement stu = null;
								try
								{
									stu = con.createStatement();
									// The id is written only when it is below maxId: ids the
									// pools have reserved above the highest key are kept.
									if(rs1.next())
									{
										// For example, a stored id of 120 with maxId 150 is raised
										// to 150, while a stored id of 200 with maxId 150 is left
										// alone.
										long id = rs1.getLong("id");
										if(id < maxId)
										{
											String u = "update seqtab set id = "+maxId+" where tablenam = '"+tn+"'";
											Debugger.debug(2,
														   "SeqtabSequencer.sequenceSeqtab() UPDATE: was "+id+": "+u);
											stu.executeUpdate(u);
										}
									}
									else
									{
										// The values are positional: the table name, then maxId,
										// then NULL for a third column. This relies on the column
										// order of seqtab.
										String i = "insert into seqtab values('"+tn+"',"+maxId+",NULL)";
										Debugger.debug(2,
													   "SeqtabSequencer.sequenceSeqtab(): INSERT: "+i);
										stu.executeUpdate(i);
									}
								}
								catch(SQLException se)
								{
									Debugger.debug(2,
												   "SeqtabSequencer.sequenceSeqtab()",
												   se.toString());
								}
								finally
								{
									if(stu != null)
										stu.close();
								}
							}
							catch(SQLException  se)
							{
								Debugger.debug(2,
											   "SeqtabSequencer.sequenceSeqtab()",
											   se.toString());
							}
							finally
							{
								if(rs1 != null)
									rs1.close();
								if(st1 != null)
									st1.close();
							} // try for sequence handling
						}
					}
					catch(SQLException se)
					{
						Debugger.debug(2,
									   "SeqtabSequencer.sequenceSeqtab()",
									   se.toString());
					}
					finally
					{
						if(mrs != null)
							mrs.close();
						if(mst != null)
							mst.close();
					} // try
				} // while for rs for seqtab
			}
			catch(SQLException se)
			{
				Debugger.debug(2,
							   "SeqtabSequencer.sequenceSeqtab()",
							   se.toString());
			}
			finally
			{
				// close statements
				if(rs != null)
					rs.close();
				if(st != null)
					st.close();
				// The connection goes back to the pool rather than being closed.
				if(con != null)
					getDB().freeConnection(con);
			} // try
		}
		catch(SQLException se)
		{
			Debugger.debug(2,
						   "SeqtabSequencer.sequenceSeqtab()",
						   se.toString());
		}
		
	} // sequenceSeqtab ();

	public  static void
	main(String args[])
	{
		// Debug output is turned on at level 255. The JNDI initial context factory property has to
		// be set before DbContext is built from the XML configuration.
		Debugger.setDebugging(255, true);
		
		DbContext dbc = null; int ret = 0;
		AppConfig aCfg = new AppConfig();
		try
		{
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
							   "com.pellerel.naming.BasicInitCtxFactory");
			
			aCfg.setLocation("/home/devuser/pws/telmast-3-3/conf/telmaster_2_0.xml");
			aCfg.setConfigObject("com.pellerel.database.DbConfig");
		
			dbc = new DbContext ( aCfg );
			SeqtabSequencer seqSeq = new SeqtabSequencer( dbc.getDB());
			dbc.close();
			
			seqSeq.sequenceSeqtab();
		}
		catch(Exception e)
		{
			Debugger.debug(255,
						   "DBConnect.setDB()",
						   e.getMessage());
		}
	} // main()
}
