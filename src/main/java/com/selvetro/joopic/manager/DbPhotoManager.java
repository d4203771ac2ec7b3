/*
 * Keeps one shared handle to the photo database and runs a background thread that fills in place
 * names for pictures whose rows are not yet initialized. getPicAddress scans pic_info every minute
 * for rows with inited = 0 and del_time = 0. For each picture file that exists, it reads the EXIF
 * latitude and longitude and passes them to getAddressByGps, which chooses Gaode or Google. That
 * lookup fills the shared AddressResult, whose two fields are then written back into the row.
 * openDatabase and closeDatabase share one counter, so every open is expected to be paired with a
 * close.
 */
package com.selvetro.joopic.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.Wg2Mg;
import com.selvetro.joopic.analytics.CrashHandler;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.manager.support.DbPhotoHelper;
import com.selvetro.joopic.ui.bean.GaoDeGeoCodeResult;
import com.selvetro.joopic.ui.bean.controller.DefGalleryIdBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DbPhotoManager {

	/**
	 * The folder passed to the first successful initializeInstance; getDbPath returns it.
	 */
	private static String sDbPath;
	private static DbPhotoManager instance;
	/**
	 * Built from the album folder in initializeInstance; openDatabase gets the actual
	 * SQLiteDatabase from it.
	 */
	private static DbPhotoHelper mDatabaseHelper;
	private static DefGalleryIdBean defGalleryIdBean;
	/**
	 * The cached handle returned to every openDatabase caller, reused until it is null or no
	 * longer open.
	 */
	private SQLiteDatabase mDatabase;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);

	private static MyLogger log = MyLogger.getLogger(DbPhotoManager.class.getSimpleName());
	/**
	 * Counts openDatabase calls that closeDatabase has not yet matched; it is static, so it is not
	 * reset when reInit builds a new instance.
	 */
	private static AtomicInteger mOpenCounter = new AtomicInteger();

	public final static boolean useGaoDe = true;
	private static final boolean useBaidu = false;
	public static final String BAIDU_API = "https://api.map.baidu.com/geocoder?output=json&location=";
	public final static String GAODE_API = "https://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&output=json&location=";

	/**
	 * The two %f slots take latitude then longitude; getGoogleApiLinkWithLanguage appends the
	 * language code and the sensor flag.
	 */
	public final static String GOOGLE_API = "https://maps.google.com/maps/api/geocode/json?latlng=%f,%f&language=";
	
	/**
	 * The literal text "null" stored in address fields when nothing is known; getPicAddress
	 * compares against it to decide whether a row counts as done.
	 */
	private final static String NULL_STR = "null";
	
	private static final boolean useDefault = true;

	/**
	 * Only the first call creates the instance and helper, so a later call with a different folder
	 * changes nothing until reInit clears instance.
	 */
	public static synchronized void initializeInstance(String folder) {
		if (instance == null) {
			synchronized (DbPhotoManager.class) {
				if (instance == null) {
					instance = new DbPhotoManager();
					mDatabaseHelper = new DbPhotoHelper(folder);
					sDbPath = folder;
				}
			}
		}
	}

	/**
	 * Falls back to the default album directory when nobody has initialized the manager yet.
	 */
	public static synchronized DbPhotoManager getInstance() {
		if (instance == null) {
			initializeInstance(PhotoManager.JOOPIC_ALBUM_DIR);
		}
		return instance;
	}

	/**
	 * Every call raises the counter, even when it only logs that more than two opens are
	 * outstanding (for example, counter 3 logs, becomes 4, and the cached handle is returned).
	 */
	public synchronized SQLiteDatabase openDatabase() {
		synchronized (DbGroupSettingManager.class) {
			int cnt = mOpenCounter.get();
			if (cnt > 2) {
				log.e("open data base " + cnt + " times!!" + " call closeDatabase() after used!");
			}
			// incrementAndGet is evaluated first, so the counter rises on every call; a fresh
			// database is fetched on the first open or whenever the cached one is missing or
			// closed.
			if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null || !mDatabase.isOpen()) {
				// Opening new database
				mDatabase = mDatabaseHelper.getDataBase();
			}
			return mDatabase;
		}
	}

	public static String getDbPath() {
		return sDbPath;
	}

	/**
	 * Closes the current handle, drops the helper and the singleton, and builds a new instance for
	 * the default album directory; failures while opening or closing are only logged.
	 */
	public synchronized void reInit() {
		if (instance != null) {
			try {
				SQLiteDatabase db = openDatabase();
				db.close();
			} catch (Exception e) {
				Log.i("message", "DbPhotoManager exception:" + e + " message:" + e.getMessage());
			}
			mDatabase = null;
			mDatabaseHelper = null;

			instance = null;
		}
		initializeInstance(PhotoManager.JOOPIC_ALBUM_DIR);
	}

	/**
	 * Only lowers the counter and never closes the database; cnt holds the value read before the
	 * decrement.
	 */
	public synchronized void closeDatabase() {
		int cnt = mOpenCounter.get();
		if (mOpenCounter.decrementAndGet() == 0) {
		}
		if (cnt < 0) {
			log.e("open close mismatch! close times is more than open times");
		}
	}

	/**
	 * This is one shared instance that the lookup methods overwrite field by field. Callers read
	 * it right after the call. getAddressByGps clears it first, so a lookup that throws leaves
	 * "null", not the previous picture's values.
	 */
	public static class AddressResult {
		public String formatted_address;
		public String city;
		private static AddressResult result = new AddressResult();

		public static AddressResult getInstance() {
			return result;
		}
	}

	/**
	 * Converts the point with Wg2Mg and asks the platform Geocoder for at most one match; on
	 * IOException every part stays null and both fields end as "null".
	 */
	public void getAddressDefault(float lat, float lon, AddressResult result) {
		List<Address> addList = null;
		String countryName  = null;
		String province = null;
		String city = null;
		String district = null;
		String thoroughfare = null;
		
		Wg2Mg w2m = new Wg2Mg(lat, lon);
		double translatedLat = w2m.getMgLat();
		double translatedLon = w2m.getMgLon();
		Geocoder geocoder = new Geocoder(AppContext.context);  
		try {
			addList = geocoder.getFromLocation(translatedLat, translatedLon, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			// If several addresses came back, the last one's parts would win, since each pass
			// overwrites them.
			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);
				countryName = ad.getCountryName();
				province = ad.getAdminArea();
				city = ad.getLocality();
				district = ad.getSubLocality();
				thoroughfare = ad.getThoroughfare();
				MyLog.i("geo", "places  wg2mg--->" + "countryName:" + countryName + "  province:" + province + "   city:"
						+ city + "   district:" + district + "   thoroughfare:" + thoroughfare + "  lat:" + translatedLat
						+ " lon:" + translatedLon);
			}
		}

		result.city = city;
		
		String splitString = ",";
		StringBuilder addressName = new StringBuilder();
		if(!TextUtils.isEmpty(province)) {
			addressName.append(province);
		}
		// City is skipped when it equals province, so province "A", city "A", district "B", no
		// thoroughfare gives "A,B".
		if(!TextUtils.isEmpty(city) && !TextUtils.equals(province, city)) {
			if(!TextUtils.isEmpty(addressName)) {
				addressName.append(splitString);
			}
			addressName.append(city);
		}
		if(!TextUtils.isEmpty(district)) {
			if(!TextUtils.isEmpty(addressName)) {
				addressName.append(splitString);
			}
			addressName.append(district);
		}
		if(!TextUtils.isEmpty(thoroughfare) ) {
			if(!TextUtils.isEmpty(addressName)) {
				addressName.append(splitString);
			}
			addressName.append(thoroughfare);
		}
		result.formatted_address = addressName.toString();
		
		// An address with no usable parts builds an empty string, which is stored as "null".
		if (result.formatted_address == null || "".equals(result.formatted_address)) {
			result.formatted_address = NULL_STR;
		}
		if (result.city == null || "".equals(result.city)) {
			result.city = NULL_STR;
		}

	}
	
	private String getGoogleApiLinkWithLanguage() {
		return GOOGLE_API + ResourceUtil.getLocalLanguage() + "&sensor=false";
	}

	/**
	 * A zero latitude or longitude is treated as no location. Otherwise only the first entry of
	 * "results" is used, and a JSONException from a missing key or an empty array reaches the
	 * caller.
	 */
	public void getAddressViaGoogle(float lat, float lon, AddressResult result) throws JSONException, IOException {
		if (Float.compare(lon, 0) == 0 || Float.compare(lat, 0) == 0) {
			result.formatted_address = NULL_STR;
			result.city = NULL_STR;
		} else {
			// Locale.US keeps %f using a dot as the decimal separator, so the comma between
			// latitude and longitude stays unambiguous.
			String api = String.format(Locale.US, getGoogleApiLinkWithLanguage(), lat, lon);
			log.e(api);
			String respond = HttpUtils.post(api);
			log.e(respond);
			if (respond != null) {
				Object resulbObj = null;
				try {
					resulbObj = new JSONTokener(respond).nextValue();
					// A top-level value that is not an object is skipped, which leaves result
					// unchanged.
					if (resulbObj != null && JSONObject.class.isInstance(resulbObj)) {
						resulbObj = (JSONObject) resulbObj;
						String city = null;
						String district = null;
						String thoroughfare = null;
						JSONArray jsonResult = ((JSONObject) resulbObj).getJSONArray("results");
						JSONObject jsonObject = jsonResult.getJSONObject(0);
						JSONArray jsonAddress = jsonObject.getJSONArray("address_components"); 
						int length = jsonAddress.length();
						for(int i=0; i<length; i++) {
							JSONObject object = (JSONObject) jsonAddress.get(i);
							JSONArray array = object.getJSONArray("types"); 
							// Each component is classified only by its first type; a later match
							// of the same kind overwrites an earlier one.
							String type = array.getString(0);
							if(type.equalsIgnoreCase("route")){
								thoroughfare =  object.getString("short_name").trim();
							} else if (type.equalsIgnoreCase("political")) {
								district =  object.getString("short_name").trim();
							} else if (type.equalsIgnoreCase("locality") || type.equalsIgnoreCase("administrative_area_level_1")) {
								city =  object.getString("short_name").trim();
							}
						}
						
						result.city = city;
						// Parts are joined without checks, so a missing district shows as the text
						// "null", for example "X,null,Y".
						result.formatted_address = result.city + "," + district + "," + thoroughfare;
					}
				} catch (ClassCastException e) {
					CrashHandler.getInstance()
							.saveCrashInfoToFile(
									"(new JSONTokener crashed)this crash catched !!!!!!!!   api result:" + respond
											+ "     exception message:" + e.getMessage());
				}

			}
			if (result.formatted_address == null || "".equals(result.formatted_address)) {
				result.formatted_address = NULL_STR;
			}
			if (result.city == null || "".equals(result.city)) {
				result.city = NULL_STR;
			}
		}
	}
	
	/**
	 * Reads result.formatted_address and result.addressComponent.city from the response; a missing
	 * key throws JSONException to the caller.
	 */
	private void getAddressViaBaidu(float lat, float lon, AddressResult result) throws JSONException, IOException {
		String respond = HttpUtils.post(BAIDU_API + lat + "," + lon);
		if (respond != null) {
			JSONObject jsonRes = (JSONObject) new JSONTokener(respond).nextValue();
			JSONObject json_geocode = jsonRes.getJSONObject("result");
			result.formatted_address = json_geocode.getString("formatted_address");
			JSONObject json_addressComponent = json_geocode.getJSONObject("addressComponent");
			result.city = json_addressComponent.getString("city");
		}
		if (result.formatted_address == null || "".equals(result.formatted_address)) {
			result.formatted_address = NULL_STR;
		}
		if (result.city == null || "".equals(result.city)) {
			result.city = NULL_STR;
		}
	}
	
	/**
	 * Same zero-coordinate rule as the Google lookup. Other points are converted with Wg2Mg and
	 * sent with longitude before latitude. Any parsing exception is printed and leaves result as
	 * it was on entry.
	 */
	public void getAddressViaGaode(float lat, float lon, AddressResult result) throws JSONException, IOException {
		if (Float.compare(lon, 0) == 0 || Float.compare(lat, 0) == 0) {
			result.formatted_address = NULL_STR;
			result.city = NULL_STR;
		} else {
			Wg2Mg w2m = new Wg2Mg(lat, lon);
			double translatedLat = w2m.getMgLat();
			double translatedLon = w2m.getMgLon();
			
			String respond = HttpUtils.get(GAODE_API + translatedLon + "," + translatedLat);
			log.e(respond);
			if (respond != null) {
				Gson gson = new Gson();
				try{
					GaoDeGeoCodeResult gaoDeGeoCodeResult = gson.fromJson(respond,GaoDeGeoCodeResult.class);
					MyLog.i("geo", "places  gaode  wg2mg--->"+"countryName:"+gaoDeGeoCodeResult);
					String province = "";
					String city = "";
					String district = "";
					String thoroughfare = "";
					// The parts are read only when status is 1 and both regeocode and
					// addressComponent are present; otherwise all four stay empty.
					if(gaoDeGeoCodeResult.getStatus() == 1&& gaoDeGeoCodeResult.getRegeocode()!=null&& gaoDeGeoCodeResult.getRegeocode().getAddressComponent()!=null){
						province = gaoDeGeoCodeResult.getRegeocode().getAddressComponent().getProvince();
						city = gaoDeGeoCodeResult.getRegeocode().getAddressComponent().getCity();
						district = gaoDeGeoCodeResult.getRegeocode().getAddressComponent().getDistrict();					
						// The township value fills the fourth, most specific slot of the address.
						thoroughfare = gaoDeGeoCodeResult.getRegeocode().getAddressComponent().getTownship();
					}
				
					
					String splitString = ",";
					StringBuilder addressName = new StringBuilder();
					if(!TextUtils.isEmpty(province)) {
						addressName.append(province);
					}
					if(!TextUtils.isEmpty(city) && !TextUtils.equals(province, city)) {
						if(!TextUtils.isEmpty(addressName)) {
							addressName.append(splitString);
						}
						addressName.append(city);
					}
					if(!TextUtils.isEmpty(district)) {
						if(!TextUtils.isEmpty(addressName)) {
							addressName.append(splitString);
						}
						addressName.append(district);
					}
					if(!TextUtils.isEmpty(thoroughfare) ) {
						if(!TextUtils.isEmpty(addressName)) {
							addressName.append(splitString);
						}
						addressName.append(thoroughfare);
					}
					// When the city is empty, the province is stored as the city, so province "P"
					// with no city stores city "P" and address "P,…".
					if (TextUtils.isEmpty(city)) {										
						result.city = province;					
					} else {
						result.city = city;						
					}
					result.formatted_address = addressName.toString();

				}catch(Exception e ){
					e.printStackTrace();
				}
				
			}else  {
				result.formatted_address = "";
				result.city = "";
			}			
			if (TextUtils.isEmpty(result.formatted_address)) {
				result.formatted_address = NULL_STR;
			}
			if (TextUtils.isEmpty(result.city)) {
				result.city = NULL_STR;
			}
		}
	}
	
	/**
	 * Lets only one worker thread start. It is volatile so the worker's loop sees the value, and
	 * it is never set back to false here, so once started the worker keeps looping.
	 */
	private static volatile boolean picAddressRunning = false;

	@SuppressWarnings("deprecation")
	public void getPicAddress() {
		log.e("album init getting address");
		if (!picAddressRunning) {
			picAddressRunning = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					picAddressRunning = true;
					while (picAddressRunning) {
						int count = 0;
						SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
						Cursor cursor = null;
						try {
							// Selects rows that are neither done nor deleted; rows left unmarked
							// come back on every pass.
							cursor = db.rawQuery("select * from pic_info where inited = 0 and del_time = 0", null);
							if (cursor.moveToFirst()) {
								do {
									String pic_name = cursor.getString(cursor.getColumnIndex("pic_name"));
									File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + pic_name);
									AddressResult result = AddressResult.getInstance();
									// Rows whose file is missing are neither counted nor updated,
									// so they are retried on the next pass.
									if (file.exists()) {
										try {
											float[] decimal = new float[2];
											// When the file has no GPS tags, getLatLong returns
											// false and the array stays at zero, which both
											// lookups turn into "null".
											new ExifInterface(file.getAbsolutePath()).getLatLong(decimal);
											getAddressByGps(decimal[0], decimal[1], result);
										} catch (IOException e) {
											e.printStackTrace();
										}
										count++;

										ContentValues cv = new ContentValues();
										cv.put("formatted_address", result.formatted_address);
										cv.put("city", result.city);
										// A row is marked done only when a real address came back;
										// otherwise its fields are still written, and the row is
										// retried on the next pass.
										if(!NULL_STR.equalsIgnoreCase(result.formatted_address)) {
											cv.put("inited", 1);
										}
										log.d(cv.toString());
										db.update("pic_info", cv, "pic_name=?", new String[] { pic_name });
										// Pauses 100 ms between pictures, which spaces out the
										// geocoding requests.
										Thread.sleep(100);
									}
								} while (cursor.moveToNext());
								log.i("album get picture finished. get " + count + "pic address.");
							}
							// Closes the cursor and releases this pass's open count before the
							// one-minute wait.
							cursor.close();
							DbPhotoManager.getInstance().closeDatabase();
						} catch (Exception e) {
							// On any failure, closes the cursor and releases the open count only
							// if the database is still open, then waits for the next pass.
							if (cursor != null) {
								cursor.close();
							}
							if (db.isOpen()) {
								DbPhotoManager.getInstance().closeDatabase();
							}
						}
						// Waits one minute between scans of the table.
						SystemClock.sleep(60 * 1000);
					}
				}
			});
			// Runs at minimum priority so the scan yields to other threads.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
	
	/**
	 * Points that Wg2Mg.outOfChina does not flag go to Gaode; all others go to Google. JSON and IO
	 * failures are only printed, and the result is left as the callee left it ("null" when it
	 * wrote nothing).
	 */
	public void getAddressByGps(float lat, float lon, AddressResult result){
		// Reset first, so a lookup that writes nothing or throws leaves "null" instead of the
		// previous picture's values.
		result.formatted_address = NULL_STR;
		result.city = NULL_STR;
		if (!Wg2Mg.outOfChina(lat, lon)) {
			try {
				getAddressViaGaode(lat, lon, result);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				getAddressViaGoogle(lat, lon, result);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();				
			}
		}
	
	}
	
}
