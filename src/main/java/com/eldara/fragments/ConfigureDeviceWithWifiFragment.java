/*
 * A setup screen that sends the user's saved home Wi-Fi name and password to a device whose Wi-Fi
 * network the phone has joined. When the view is created, it loads the credentials from the
 * "wifiPrefs" shared preferences and shows them, and Next appears only while the connected SSID
 * contains "eldara". Pressing Next checks that the home network is in range and takes a
 * 16-character device id from the connected SSID. It then looks the id up among unconfigured or
 * permanent devices, as the configDeviceType argument chooses, and sends an EldaraWifiCommand over
 * UDP. On success the device is recorded in the Paper list "configSSID", and then the activity
 * either finishes or moves on to the next fragment.
 */
package com.eldara.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.EldaraWifiCommand;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureDeviceWithWifiFragment extends Fragment {

	private String TAG = "configureDeviceWithWifi";
	private TextView deviceName, home_ssid, wifi_password;
	/**
	 * Both values come from the arguments and default to 0. oldOrNew 1 searches unconfigured
	 * devices and 2 searches permanent devices; any other value, including 0, ends in "Device not
	 * found".
	 */
	private int selectedDeviceType,oldOrNew;
	/**
	 * These are empty strings when nothing has been saved under "wifiPrefs".
	 */
	private String wifiSSID, wifiPassword;
	private NextStepListener mListener;
	Button next;
	ProgressBar progress;
	/**
	 * Set in callConfigurationApi before either lookup method runs, because both compare device
	 * ids against it.
	 */
	private String deviceId;
	SharedPreferences loginPreferences;
	SharedPreferences.Editor loginPrefsEditor;
	/**
	 * Stays null until setWifiData runs with a live activity; the Next click checks for null
	 * before using it.
	 */
	WifiConnectionHandler wifiConnectionHandler;
	/**
	 * Holds the device found by the last lookup that matched; callApi, getType and the success
	 * callback all read it.
	 */
	Device device;
	String SSID = "";

	/**
	 * The two ints go into the argument bundle, so they survive fragment recreation; onCreate
	 * reads them back.
	 */
	public static ConfigureDeviceWithWifiFragment newInstance(int setUpDeviceType, int configDeviceType) {
		ConfigureDeviceWithWifiFragment fragment = new ConfigureDeviceWithWifiFragment();
		Bundle args = new Bundle();

		args.putInt("setUpDeviceType", setUpDeviceType);
		args.putInt("configDeviceType", configDeviceType);
		fragment.setArguments(args);
		return fragment;
	}

	public ConfigureDeviceWithWifiFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
			oldOrNew = getArguments().getInt("configDeviceType", 0);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_device_wifi, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initView must run first, because setData and setWifiData write to the views it finds.
		initView();
		setData();
	}

	private void initView()
	{
		deviceName = (TextView) getView().findViewById(R.id.tv_config_device);
		home_ssid = (TextView) getView().findViewById(R.id.home_ssid);
		wifi_password = (TextView) getView().findViewById(R.id.wifi_password);
		progress = getView().findViewById(R.id.progressBar2);
		next = getView().findViewById(R.id.next);
	}

	private void setData() {

		loginPreferences = getActivity().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
		wifiSSID = loginPreferences.getString("wifiSSID", "");
		wifiPassword = loginPreferences.getString("wifiPassword", "");

		home_ssid.setText(wifiSSID);
		wifi_password.setText(wifiPassword);

		// Runs after wifiSSID is loaded, because the prompt it builds quotes the home SSID.
		setWifiData();

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pre-check the availability of wifi SSID.
				if (wifiConnectionHandler != null && wifiConnectionHandler.isWifiAvailable(wifiSSID)) {
					progress.setIndeterminate(true);
					progress.setVisibility(View.VISIBLE);
					// Blocks a second request while one is running; hideProgressbar makes the
					// button clickable again.
					next.setClickable(false);
					callConfigurationApi();
				} else {
					Utils.operationFeedback(wifiSSID + " seems to be down. Please turn it on.", -1, -1,
							getActivity(), false, 1000);
				}
			}
		});
	}

	/**
	 * Posts to the UI thread because it is called from the command callbacks as well as from the
	 * click path. Nothing happens once the activity is gone or finishing.
	 */
	private void hideProgressbar() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					next.setClickable(true);
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}

				}
			});
		}
	}

	private void callConfigurationApi() {

		Manager mManager;
		// Reads the SSID again at click time, so a network change since the prompt was built is
		// seen here.
		SSID = wifiConnectionHandler.wifiConnected();
		mManager = Manager.getIntance();
		StringBuffer sb = new StringBuffer(SSID);

		// The length check keeps subSequence(1, 17) below in range. The SSID must also contain
		// "eldara" in any letter case. For a 20-character SSID, the id is characters 3 to 18,
		// so only the last character is dropped.
		if (sb.length() < 18  || !sb.toString().toLowerCase().contains("eldara")) {
			Utils.operationFeedback("Please connect to the eldara device to continue", -1, -1, getActivity(),
					false, 2000);
			hideProgressbar();
			return;
		}	

		// The device id is the 16 characters before the last character of the SSID.
		deviceId = new StringBuffer(sb.reverse().subSequence(1, 17)).reverse().toString();
		// List of permanent devices and unconfigured devices.
		if (mManager != null) {
			List<Device> unConfigureDevices = Utils
					.getValuesFromMap(mManager.getDeviceDiscoveryAgent().getUnconfiguredDevice());
			List<Device> permanentDevices = User.getInstance().getAllDevices();

			// Both lookups run whatever oldOrNew is, and each stores its match in device. If the
			// id is in both lists, the unconfigured match, found second, is the one kept.
			boolean isPermanentDevice = permanentDevicesMethod(permanentDevices);
			boolean isUnConfigDevice = unConfigureDeviceMethod(unConfigureDevices);

			// A null manager skips both branches and falls through to the not-found message.
			if (oldOrNew == 1) {
				// new device
				if (isUnConfigDevice) {
					callApi();
					return;
				}

			} else if (oldOrNew == 2) {
				// old device

				if (isPermanentDevice) {
					// reconfigure
					callApi();
					return;
				}
			}
		}
		Utils.operationFeedback("Device not found. Please try again in some time", -1, -1, getActivity(),
				false, 2000);
		hideProgressbar();
	}

	/**
	 * Scans the list in order and keeps the first device whose id equals deviceId. An empty list
	 * is logged and returns false.
	 */
	private boolean unConfigureDeviceMethod(List<Device> unConfigureDevices) {

		int configureDeviceSize = unConfigureDevices.size();

		if (configureDeviceSize > 0) {
			for (Device device : unConfigureDevices) {
				if (device.id.equals(deviceId)) {
					this.device = device;
					return true;
				}
			}
		} else {
			Log.e(TAG, "Empty list of UnConfigure device.");
			return false;
		}
		return false;
	}

	/**
	 * Works the same way as unConfigureDeviceMethod, but over the user's permanent devices.
	 */
	private boolean permanentDevicesMethod(List<Device> permanentDevices) {

		int permaDevicesSize = permanentDevices.size();

		if (permaDevicesSize > 0) {

			for (Device device : permanentDevices) {
				if (device.id.equals(deviceId)) {
					this.device = device;
					return true;
				}
			}
		} else {
			Log.e(TAG, "Empty list of permanent device.");

			return false;
		}
		return false;
	}

	private void callApi() {

		// Reads the preferences again, so the command sends the saved values; the text views are
		// never read back.
		wifiSSID = loginPreferences.getString("wifiSSID", "");
		wifiPassword = loginPreferences.getString("wifiPassword", "");

		EldaraWifiCommand wifiCommand = new EldaraWifiCommand(device, wifiSSID, wifiPassword);

		// The success handler moves its UI work onto the UI thread through runOnUiThread.
		wifiCommand.execute(new SuccessFailureCallback() {
			@Override
			public void onSuccess(Object success, String successMessage) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressbar();
							Utils.operationFeedback("Device configured To your Wifi", 1, -1, getActivity(), false,
									2000);

							// The class-based number from getType is stored with the SSID record.
							int deviceType = getType();
							//This is done to avoid repeated ID in Paper DB. 
							List<ConfigSSID> configSSIDList = Paper.book().read("configSSID");
							// A null or empty stored list both lead to a new one-element list.
							if (configSSIDList != null && configSSIDList.size() > 0) {
								List<ConfigSSID> uniquList = new ArrayList<>();
								// Drops every earlier entry for this device id, then appends the
								// new one. For example, [A, B, A] after reconfiguring A becomes
								// [B, A-new], so this path leaves one entry per id.
								for (ConfigSSID cfgSSID : configSSIDList) {
									if (!cfgSSID.getDeviceId().equals(device.id)) {
										uniquList.add(cfgSSID);
									}
								}
								uniquList.add( new ConfigSSID(device.id, wifiSSID, deviceType));
								Paper.book().write("configSSID", uniquList);
							} else {
								List<ConfigSSID> uniquList = new ArrayList<>();
								uniquList.add(new ConfigSSID(device.id, wifiSSID, deviceType));
								Paper.book().write("configSSID", uniquList);
							}

							// A reconfigured device closes the activity after 2000 ms, the same
							// length as the feedback message. Any other mode goes on to
							// ConnectHomeWifiAgainFragment.
							if (oldOrNew == 2) {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {

										if (getActivity() != null && !getActivity().isFinishing()) {
											getActivity().finish();
										}
									}
								}, 2000);

							} else {
								Fragment connectFragment = new ConnectHomeWifiAgainFragment();
								// The instance made on the line above is replaced here by the one
								// that carries the id and the device type.
								connectFragment = ConnectHomeWifiAgainFragment
										.newInstance(device.id, selectedDeviceType);

								if (getActivity() != null && !getActivity().isFinishing()) {
									// Adding the transaction to the back stack under
									// "deviceWifiInfo" lets Back return to this screen. nextStep
									// then tells the host to advance its step indicator.
									getActivity().getSupportFragmentManager().beginTransaction()
											.replace(R.id.config_frg, connectFragment).addToBackStack("deviceWifiInfo")
											.commit();
									if (mListener != null) {
										mListener.nextStep();
									}
								}
							}
						}
					});
				}
			}

			@Override
			public void onFailure(Object errorObject, String successMessage) {
				hideProgressbar();
				// The cast means the failure object must be a JSONObject.
				JSONObject errorResponse = ((JSONObject) errorObject);

				if (errorResponse.has("connectionProblem")) {
					try {
						// Codes 1, 2 and 3 each have a message; other numeric codes show nothing.
						int errorMessage = Integer.parseInt(errorResponse.getString("connectionProblem"));

						if (errorMessage == 1) {
							Utils.operationFeedback("WiFi not found by device", -1, -1, getActivity(), false, 2000);
						} else if (errorMessage == 2) {
							Utils.operationFeedback("Wrong WiFi Password", -1, -1, getActivity(), false, 2000);
						} else if (errorMessage == 3) {
							Utils.operationFeedback("Connection problem", -1, -1, getActivity(), false, 2000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utils.operationFeedback("Issue in configuration. Please try again in some time", -1, -1,
							getActivity(), false, 2000);
				}

			}
		}, CommonDeviceHelper.TransportPath.udp);
		// Runs as soon as execute returns, before the result is known.
		Log.e("UnConfig", "configureDeviceToWiFi: Yes device not added to room");
	}

	/**
	 * Maps the device class to the number saved in ConfigSSID. The numbers agree with
	 * getDeviceName for basic, polar, rgb and curtain; any other class gives 0.
	 */
	private int getType() {
		if (device instanceof EldaraRGBController) {
			return 3;
		} else if (device instanceof EldaraCurtain) {
			return 5;
		} else if (device instanceof EldaraBasic) {
			return 1;
		} else if (device instanceof EldaraEnergyMonitoring) {
			return 4;
		} else if (device instanceof EldaraPolar) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Runs on view creation and on every resume, so the prompt follows the network the phone is on
	 * now. Next is visible only while the connected SSID contains "eldara" in any letter case.
	 */
	private void setWifiData() {
		String deviceWifiName;

		if (getActivity() != null && !getActivity().isFinishing()) {
			wifiConnectionHandler = new WifiConnectionHandler(getActivity());
			deviceWifiName = wifiConnectionHandler.wifiConnected();

			// The match ignores letter case, the same test callConfigurationApi uses.
			if (deviceWifiName.toLowerCase().contains("eldara")) {
				Log.d("WifiIs", "Here");
				String config = "Would you like to configure " + deviceWifiName + " to " + "\"" + wifiSSID + "\"";
				deviceName.setText(config);
				next.setVisibility(View.VISIBLE);
			} else {
				// getDeviceName turns the numeric setup type into the word shown in this prompt.
				String config = "Please select " + getDeviceName(selectedDeviceType) + " device to configure.";
				deviceName.setText(config);
				next.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Attaching to a host that is not a NextStepListener throws. Clearing mListener on detach
		// makes the success path skip nextStep.
		if (context instanceof NextStepListener) {
			mListener = (NextStepListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement stepActivity");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new WifiConnectionHandler is created on every resume, replacing the earlier one.
		setWifiData();
	}

	/**
	 * Returns null for any type other than 1, 2, 3, 5, 6 and 11.
	 */
	private String getDeviceName(int deviceType) {
		if (deviceType == 1) {
			return "basic";
		} else if (deviceType == 2) {
			return "polar";
		} else if (deviceType == 3) {
			return "rgb";
		} else if (deviceType == 5) {
			return "curtain";
		} else if (deviceType == 6) {
			return "heavy";
		} else if (deviceType == 11) {
			return "node";
		}
		return null;
	}

}
