/*
 * One scheduled notification; when is epoch milliseconds, 0 disabled.
 */
package org.teltavo;

public class MyNotificationData
{
public int id;
public String title;
public String content;
public long   when;
public long   lastWhen;
int    type;
}
