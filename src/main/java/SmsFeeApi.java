/*
 * Sends a purchase SMS for an SMS transport: the target numbers and command prefixes are kept as
 * encoded, marker-prefixed strings, decoded with the key and cut to one comma field by product
 * index. The message body joins the command field, the application id, a fixed "1", the payload
 * and two ids with commas. It is passed to transmit, kept on the connector as lastMessage, and an
 * SmsTask is started on that connector. priceAt reads the matching field from the price list.
 */
import java.io.DataInputStream;

public class SmsFeeApi extends SmsTransport {
		//SMS FEE API
		public static String apiVersion = "$sms_fee_api_version$:0.1";
		/**
		 * Each of these values is a marker up to the first colon followed by the data;
		 * stripKeyPrefix removes the marker before use.
		 */
		public static String mtTarget = "$sms_fee_api_mt_target$:f1pvBXZLXgQxOSw5Njg4LDEwNjY4MTk5LDk2ODgsOTY4OCw5Njg4LDk2ODgsOTY4OCwxMDY2ODE5OTAx";
		public static String mtCommand = "$sms_fee_api_mt_cmd$:eVtrAHpPSw8zMyw2MTIzNDUsMjMzLDIzMywyMzMsMjMzLDIzMywzMTIzNDU=";
		public static String apiKey = "$sms_fee_api_key$:NjY3Nzg=";
		public static String priceList = "$sms_fee_api_price$:1,0.5,2,2,2,2.5,3,4,3";
		//END SMS FEE API

    public static String getApiVersion() {
    	return stripKeyPrefix(apiVersion);
    }

	
	// Reads the value of an attribute from the JAR manifest
	private String readManifestAttribute(String attrib)
{
		String ret = null;
		try{
			 final DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream("/META-INF/MANIFEST.MF"));
			 int temp=0;
			 StringBuffer str=new StringBuffer();
			 while(temp!=-1)
			 {
			 		temp=inputStream.read();
			 		str.append((char) temp);
			 }
			 System.out.println(str);
			 int idx = str.toString().indexOf(attrib);
			 if( idx==-1 )
			 		return null;
			 String rest = str.toString().substring(idx+attrib.length()+1,str.length());
			 idx = rest.indexOf("\r");
			 String gg = rest.substring(0,idx);
			 System.out.println(gg);
			 ret = gg;
			 inputStream.close();
			 System.out.println("read manifest sucess");
		}catch(Exception ex)
			{
					
				System.out.println("read manifest fail");

			}
		
		return ret;
		
	}
	public void sendSms(String payload, int productIndex)
			throws SmsException {
		sendSmsWithParts(payload, "", "", productIndex);
	}

	public SmsFeeApi() {
		super.connector = new SmsConnector(this);
		getApiVersion();
	}
	
	/**
	 * Returns the comma-separated field at index. Example: the price list after its prefix with
	 * index 2 skips "1" and "0.5" and returns "2". null or empty input gives "", and input with no
	 * comma returns the whole string for any index. Past the last comma the loop stops and the
	 * last field is returned.
	 */
	private static String csvField(String src, int index)
	{
		if (src == null)
			return "";
		if (src.length() == 0)
			return "";
		int i = src.indexOf(",");
		if (i == -1)
			return src;
		String indexPos = null;
		int i1 = 0;
		int i2 = i;
		for (int j = 0; j <index; j++)
		{
			if (i2 == -1)
				break;
			i1 = i2 + 1;
			i2 = src.indexOf(",", i1+1);
		}
		if (i2 == -1)
		{
			indexPos = src.substring(i1, src.length());
		}
		else
		{
			indexPos = src.substring(i1, i2);
		}
		return indexPos;
	}
	
	/**
	 * Any failure while decoding, building or transmitting is wrapped in an SmsException, and then
	 * no SmsTask is started.
	 */
	public void sendSmsWithParts(String payload, String myID, String destID, int index)
	    throws SmsException
	  {
		try {
			String key = stripKeyPrefix(apiKey);
			 String mt = decodeWithKey(stripKeyPrefix(mtCommand),key);
			 mt = csvField(mt, index);
			 String mtd = decodeWithKey(stripKeyPrefix(mtTarget),key);
			 
			 StringBuffer mtcmd = new StringBuffer();
			 mtcmd.append(mt);
			 mtcmd.append(",").append(nullToEmpty(getApplicationId()));
			 mtcmd.append(",").append("1");
			 mtcmd.append(",").append(payload);
			 mtcmd.append(",").append(myID).append(",").append(destID);
			System.out.println("发送到:" + mtd);
			System.out.println("发送内容:" + mtcmd.toString());
			transmit("sms://" + csvField(mtd, index), mtcmd.toString());
			super.connector.lastMessage = mtcmd.toString();
			new SmsTask(super.connector).start(0);
		} catch (Exception e) {
			throw new SmsException("短信发送失败\n" +
					e.toString(), e);
		}
	  }
	/**
	 * Tries the application property first, then the manifest text, then a built-in default, so
	 * the result is never null.
	 */
	public String getApplicationId()
	  {
	    String appId = "00010010010100101010"; // Default
	    appId = getAppProperty("ApplicationID");
	    if (appId == null)
	      appId = readManifestAttribute("ApplicationID");
	    if (appId == null)
	      appId = "00010010010100101010"; // Default
	    return appId;
	  }
	  public static String nullToEmpty(String s)
	  {
	    if (s == null)
	      return "";
	    else
	      return s;
	  }
	  /**
	   * Keeps everything after the first colon; with no colon, indexOf gives -1 and the whole
	   * string is returned.
	   */
	  public static String stripKeyPrefix(String input) {
		  return input.substring(input.indexOf(":")+1);
	  }
	  public static String decodeWithKey(String encrypted, String key) {
		  return CipherUtil.decode(encrypted, key);
	  }
public static String priceAt(int ix) {
    return csvField(stripKeyPrefix(priceList), ix);
      
	}

}
