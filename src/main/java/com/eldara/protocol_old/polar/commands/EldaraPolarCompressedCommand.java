/*
 * Compresses a comma-separated list of hex tokens with Huffman coding for a UDP command.
 * huffmanEncoding counts how often each token appears, builds the tree and stores each token's bit
 * code in encodingString. It then packs the joined bits into the bytes that getPiggyback returns,
 * and buildRequest fills in the code table and lengths. huffmanEncoding must run before the
 * command is sent, because requestJSONForUdp returns the shared request object that only
 * buildRequest fills. A false result means a code was longer than 15 bits, a token was not hex, or
 * the request would be over 512. Replies with rc 2 are passed over, and an rc 1 reply decides the
 * outcome through its res field.
 */
package com.eldara.protocol_old.polar.commands;

import android.text.TextUtils;
import android.util.Log;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarCompressedCommand extends DeviceCommandInterface {
    String code = "";
    String nodeId;
    ArrayList<Integer> keys = new ArrayList<>();
    ArrayList<Integer> values = new ArrayList<>();
    /**
     * huffmanEncoding replaces this with the encoded output. Until then getPiggyback returns this
     * new 500-byte array.
     */
    byte encodedBytes[] = new byte[500];
    /**
     * buildRequest parses this as hex, so "26" is sent as 38.
     */
    String frequency = "26";
    /**
     * Number of real Huffman bits, counted before the zero padding that fills out the last byte;
     * sent as cl.
     */
    int bitCount = 0;
    /**
     * Counts responses, for logging only.
     */
    int count = 0;
    HashMap<String, Integer> frequencyHashmap = new HashMap<>();
    HashMap<String, String> encodingString = new HashMap<>();
    JSONObject request = new JSONObject();

    public EldaraPolarCompressedCommand(EldaraPolar device, String code, String nodeId, String pipe) {
        super(device);
        this.code = code;
        this.nodeId = nodeId;
        ArrayList<Integer> replies = new ArrayList<>();
        replies.add(3000);
        replies.add(7000);
        setMultipleReplies(2, replies);
    }

    /**
     * Printable ASCII from 0x20 to 0x7e is copied as is. Every other byte becomes \0x plus two hex
     * digits; for example, byte -1 gives \0xff because of the & 255 mask.
     */
    public static String escape(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (final int b : bytes) {
            if (b >= 0x20 && b <= 0x7e)
                builder.append((char) b);
            else
                builder.append(String.format("\\0x%02x", b & 255));
        }
        return builder.toString();
    }

    @Override
    public byte[] getPiggyback(){
        return encodedBytes;
    }

    @Override
    public JSONObject requestJSONForUdp() {
        return request;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        Log.d("semaphoreCheck","Got response " + (count++) + callback + response.toString());
        Log.d("Response check","response received");
        if (response.has("rc")) {
            Log.d("Response check","response has rc");
            int rc = response.optInt("rc",-1);
            // rc 2 returns without calling the callback. Only rc 1 with res "1" reaches onSuccess;
            // every other reply goes to onFailure.
            if (rc == 2) {
                Log.d("Response check","rc 2");
                return;
            } else if (rc == 1) {
                Log.d("Response check","rc 2");
                String res = response.optString("res","");
                if (res.equals("1")) {
                    Log.d("Response check","res 1");
                    this.callback.onSuccess(response, "Success");
                } else {
                    Log.d("Response check","res not 1");
                    this.callback.onFailure(response, "Failed");
                }
            } else {
                Log.d("Response check","incorrect rc");
                this.callback.onFailure(response, "Failed");
            }
        } else {
            Log.d("Response check","no rc");
            this.callback.onFailure(response, "Failed");
        }
    }

    @Override
    public void handleCloudResponse(JSONObject cloudResponse) {
        // Every cloud response is reported as success, whatever it contains.
        this.callback.onSuccess("POlar Emit Command", "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    /**
     * Reads two hex digits per byte, high nibble first. Example: "1F" gives (1<<4)+15 = 31.
     */
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Pads on the left to a multiple of 4 bits, then reads 4-bit groups from the right end. Values
     * 10 to 15 map to 'A' to 'F' by adding 55. Example: "101101" becomes "00101101", which gives
     * "2D".
     */
    private String bitsToHexConversion(String codeString){
        if (codeString.length() % 4 != 0) {
            int bits_needed = codeString.length() % 4;
            for (int i = 0; i < 4 - bits_needed; i++) {
                codeString = "0" + codeString;
            }
        }

        int i, j, hexadecimal;
        String hex = "";
        int binaryLength = codeString.length();
        for (i = 0; i < binaryLength; ) {
            hexadecimal = 0;
            for (j = 0; j < 4; j++, i++) {
                // A character that is not a digit adds nothing to its 4-bit value.
                if (TextUtils.isDigitsOnly("" + codeString.charAt(binaryLength - i - 1))) {
                    hexadecimal += (Integer.parseInt("" + codeString.charAt(binaryLength - i - 1)) * Math.pow(2, j));
                }
            }
            if (hexadecimal < 10) {
                hex = Integer.toString(hexadecimal) + hex;
            } else {
                hex = ((char) (hexadecimal + 55)) + hex;
            }
        }
        System.out.println("Hex String > " + hex);
        return hex;
    }

    /**
     * Walks down to the leaves, adding one bit per level, and stores each leaf token's path in
     * encodingString. Internal nodes carry "-" and are never stored.
     */
    public void printCode(HuffmanNode root, String s){
            if (root.left == null && root.right == null) {

                // c is the character in the node
                System.out.println(root.c + ":" + s);
                encodingString.put(root.c,s);
                return;
            }

            // if we go to left then add "0" to the code.
            // if we go to the right add"1" to the code.


            // recursive calls for left and
            // right sub-tree of the generated tree.
            printCode(root.left, s + "0");
            printCode(root.right, s + "1");
    }

    // Method to find frequency
    public void findFrequency(String str){
        if(!frequencyHashmap.containsKey(str)){
            frequencyHashmap.put(str,1);
        } else{
            int val = frequencyHashmap.get(str)+1;
            frequencyHashmap.put(str,val);
        }
    }

    public boolean huffmanEncoding(){
            // Huffman Tree
        String stringList[] = code.split(",");
        System.out.println(stringList[0]);
        for(int i =0;i<stringList.length;i++){
            findFrequency(stringList[i]);
        }
        int size = frequencyHashmap.size();
        Iterator it = frequencyHashmap.entrySet().iterator();
        // The arrays hold at most 50 distinct tokens. Each entry that is copied is removed from
        // frequencyHashmap, so the map ends up holding only the tokens past the 50th.
        String arr[] = new String[50]; // Symbol Array
        int arr2[] = new int[50]; // Frequency Array
        int i=0;
        while(it.hasNext()){
            Map.Entry mapElement = (Map.Entry)it.next();
            Log.d("tracehuffmanout", "trace value is " + (String)mapElement.getKey() + " " + (int)mapElement.getValue());
            if (i < arr.length) {
                arr[i] = (String) mapElement.getKey();
                arr2[i] = (int) mapElement.getValue();
                i++;
                it.remove();
            }
        }
        MyComparator mycomp = new MyComparator();
        PriorityQueue<HuffmanNode> pq = new PriorityQueue<HuffmanNode>(size,mycomp);

        for (i = 0; i < size; i++) {
            HuffmanNode hn = new HuffmanNode();
            if(i < arr.length) {
               hn.c = arr[i];
               System.out.println(hn.c);
            }
            if(i < arr2.length)
                hn.data = arr2[i];

            hn.left = null;
            hn.right = null;
            pq.add(hn);
        }

        HuffmanNode root=pq.peek();

        // Huffman merge: the two least frequent nodes become the left and right children of a new
        // node whose frequency is their sum, and this repeats until one root is left. Example:
        // frequencies A3, B1, C1 first merge B and C into 2, then that node and A into 5.
        while (pq.size() > 1) {
            HuffmanNode x = pq.peek();
            pq.poll();
            HuffmanNode y = pq.peek();
            pq.poll();
            HuffmanNode f = new HuffmanNode();
            f.data = x.data + y.data;
            f.c = "-";
            f.left = x;
            f.right = y;
            root = f;
            pq.add(f);
        }

        // Codes start with "1" rather than an empty string, so a single-token input still gets the
        // code "1". In the example above, A becomes "11", and B and C get "100" and "101" in some
        // order.
        printCode(root, "1");
        String str = "";
        for(i=0;i<stringList.length;i++)
        {
            str += encodingString.get(stringList[i]);
        }
        System.out.println(str);
        bitCount=str.length();
        Log.d("trace", "huffmanEncoding: " + str);
        int padLength;
        // If the bits already fill whole bytes, this still adds a full byte of zeros, because 8-0
        // is 8.
        padLength = 8-str.length()%8;
        for(i=0;i<padLength;i++){
            str = str + "0";
        }
        String hexString = bitsToHexConversion(str);
        encodedBytes = hexStringToByteArray(hexString);
        Log.d("trace","trace Array is " + Arrays.toString(encodedBytes));
        it = encodingString.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry mapElement = (Map.Entry)it.next();
            String valueString = (String) mapElement.getValue();
            // Codes are sent as integers. Since every code starts with the 1 from printCode, the
            // bit length can be recovered from the parsed number; for example, "100" becomes 4. A
            // code longer than 15 characters rejects the whole encoding.
            if(valueString.length()>15) {
                return false;
            }
            try {
                // The token is parsed as hex and its code as binary. A token that is not hex makes
                // the whole encoding fail.
                keys.add(Integer.parseInt((String) mapElement.getKey(),16));
                values.add(Integer.parseInt(valueString,2));
            }
            catch (NumberFormatException ex){
                return false;
            }
            it.remove();
        }
        return buildRequest();

    }

    class HuffmanNode {

        int data;
        String c;

        HuffmanNode left;
        HuffmanNode right;
    }

    // comparator class helps to compare node based on their data values
    class MyComparator implements Comparator<HuffmanNode> {

        @Override
        public int compare(HuffmanNode x, HuffmanNode y)
        {

            // The lower frequency sorts first, so poll takes the rarest nodes.
            return x.data - y.data;
        }
    }

    /**
     * The JSON array "k" carries the parsed codes (the values list) and "v" carries the parsed
     * tokens (the keys list), matched by index. kl is the table size and coL is the number of
     * tokens.
     */
    public boolean buildRequest(){
        try {
            Log.d("trace code","Code is " + code );
            JSONArray keyArray = new JSONArray(keys);
            JSONArray valueArray = new JSONArray(values);
            request.put("call", "cd");
            request.put("k",valueArray);
            request.put("v",keyArray);
            request.put("kl",keys.size());
            request.put("cl",bitCount);
            request.put("f",Integer.parseInt(frequency,16));
            request.put("nA",nodeId);
            request.put("coL", code.split(",").length);
            // Adds the JSON text length to the number of piggyback bytes and compares the sum
            // against 512.
            if (request.toString().length() + getPiggyback().length > 512)
                return false;
            else
                return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }
}
