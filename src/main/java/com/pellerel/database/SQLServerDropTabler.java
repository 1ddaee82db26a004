package com.pellerel.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/*
 * 	This class drops all user database tables in a SQLServer database.
 *	Its generally safe if you ignore the stack traces that get printed
 *	along the way. If not, it pretty much blows the database away!
 */
public class SQLServerDropTabler {

	/********************************************************************************************
	 * Single instance used by main.
	 */
	private static SQLServerDropTabler _this = null;

	/*******************************************************************************************
	 * DATA
	 */
	private Connection connection = null;
	private String uname = null;
	
	/**
	 * @pre Expects args array to be of size 4
	 */
	public static void main(String[] args) {

		try {
			// Expects url, user, password and driver class, in that order.
			if (args.length != 4) {
				JOptionPane.showMessageDialog(null, "Please pass the database url, username, password" +
											  " and driver of the SQLServer database.", "Error", JOptionPane.ERROR_MESSAGE);

				System.exit(0);
			} else {
				_this = new SQLServerDropTabler();
				_this.connect( args );

				if( _this.confirmDrop() )
				{
					_this.drop();
				} 
			}
			
		} finally {
			// If args has the wrong length, exit stops before this finally runs, so _this is not
			// used while still null.
			if( _this.connection != null )
				_this.closeConnection();
		}
	}

	private void connect( String args[] ) {
		try {
			
			String url = args[0];
			uname = args[1];
			String pwd = args[2];			
			Class.forName(args[3]);
			
			// A failed connect is only printed, leaving connection null for the steps that follow.
			connection = DriverManager.getConnection(url, uname, pwd);

			System.out.println("Connection made to " + uname);
        
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private boolean confirmDrop()
	{
		boolean dropIt = false;
		if(JOptionPane.showConfirmDialog(null,
							  "Drop all user tables in this SQLServer database (" + uname + ")?",
								 "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			dropIt = true;
		} else {
			// A refusal closes the connection and exits here, so main never gets the false result.
			if(_this.connection != null) {
				_this.closeConnection();
				System.exit( 0 );
			}
		}
		return dropIt;
	}
	
	private void drop() 
	{

		System.out.println("Beginning drop..");
		
		Statement statement = null;
		ResultSet results = null;
		
		try
		{	
			
			statement = getStatement();
			// sp_tables columns are read by position: 2 is the owner, 3 is the name, 4 is the
			// type.
			results = statement.executeQuery("sp_tables");
			
			String tableName = null;
			Statement execStatement = null;
			String execq = null;

			String user = null;
			String type = null;
			
			while (results.next()) {
				
				type = results.getString(4);
				tableName = results.getString(3);
				user = results.getString(2);
				
				// Only objects owned by the login user are touched.
				if ( !user.equalsIgnoreCase( uname ) ) {
					continue;
				}
				
				//only tables have constraints to switch off
				if ( !type.equals("TABLE") ) {
					continue;
				}
				
				// Constraints are turned off first so that later drops are less often blocked by
				// foreign keys.
				execq = "ALTER TABLE " + tableName + " NOCHECK CONSTRAINT ALL"; 
				execStatement = getStatement();
				execStatement.executeUpdate(execq);
				System.out.println( "Removed constraint from " + tableName );
				
				closeStatement(execStatement);
			}
			
			//now, we'll try dropping all the tables and views, even though many will fail..
			//the failed tables are retried afterwards
			results = statement.executeQuery("sp_tables");
			
			tableName = null;
			execStatement = null;
			execq = null;

			user = null;
			type = null;
			
			String tableType = null;
			ArrayList fails = new ArrayList();
			
			while (results.next()) {
				tableType = results.getString(4);
				tableName = results.getString(3);
				user = results.getString(2);
				
				if ( !user.equalsIgnoreCase( uname ) ) {
					continue;
				}
				
				if ( !tableType.equals("TABLE") && !tableType.equals("VIEW") ) {
					continue;
				}
				
				// Tables and views are dropped with their own type word; a failure is recorded, with
				// that word, for a later retry.
				execq = "DROP " + tableType + " " + tableName; 
				execStatement = getStatement();
				try {
					System.out.println( " Dropped " + execStatement.executeUpdate(execq) + " values from " + tableName );
				} catch ( Exception e ) {
					if ( !fails.contains( tableType + " " + tableName ) ) {
						fails.add( tableType + " " + tableName );
					}
				}
				
				closeStatement(execStatement);
			}		

			//repeatedly retry dropping all failed tables until none remain, or a pass drops none
			while ( fails.size() > 0 ) {
				int failsBefore = fails.size();
				String nextTable = null;
				String nextsql = null;
				for( int i = 0; i < fails.size(); i++ ) {					
					nextTable = (String)fails.get( i );
					
					try {
						// each entry is the type word and the name
						nextsql = "DROP " + nextTable; 
						System.out.println( ">Dropped " + statement.executeUpdate(nextsql) + " values from " + nextTable );
						//because we shrank the array
						fails.remove( i );
						// The index steps back after a removal so the next entry, which moved down
						// into this slot, is not skipped.
						i--;
					} catch ( Exception e ) { }
				}
				if ( fails.size() == failsBefore ) {
					System.out.println( ">Could not drop: " + fails );
					break;
				}
			}
			
			results = null;
			
		} catch (Exception e) {
			//its likely one of these wont drop because of the foreign keys for misc reasons,
			//so just print the stack trace so we can see what happened in case something bad did!
			e.printStackTrace();
		} finally {
			if (statement != null) {
				closeStatement(statement);
				statement = null;
			}
		}
		
		System.out.println( "Complete." );
		closeConnection();
		// The program always exits after a drop, so the finally in main does not run.
		System.exit( 0 );
		
	}
	
	
	/**
	 * Closes this object's connection.
	 */
	private void closeConnection() {
		try {
			if(!connection.isClosed())
				connection.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Returns a Statement object from this instance's connection object
	 */
	private Statement getStatement() {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stmt;
	}

	
	/** Closes the given statement. */
	private void closeStatement(Statement stmt) {
		try {
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
