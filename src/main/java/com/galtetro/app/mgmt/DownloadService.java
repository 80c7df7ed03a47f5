/*
 * Downloads one audio item and its two pictures, then records the outcome in the database. onStart
 * handles the CLEAN action on the calling thread; every other intent is processed in
 * onHandleIntent on the IntentService worker. That method fetches an image, then a thumbnail, asks
 * for a media rescan, and fetches the audio. The audio is handed to the system DownloadManager
 * when possible; otherwise it is streamed here through Apache HttpClient. The Downloads singleton
 * is the shared state: its descargando flag cancels every copy loop, and it also holds the
 * throttle count, progress and completion marks. The audio row is finally updated with
 * downloadstate 1 (queued in DownloadManager), 2 (streamed here) or Audio.ERROR.
 */
package com.galtetro.app.mgmt;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.ui.filexplorer.FileExplorerActivity;
import com.galtetro.app.lib.IntentService;
import com.galtetro.app.utils.UserPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Clase que gestiona las descargas, ya sea de audios o imagenes.
 *
 */

public class DownloadService extends IntentService {

    /**
     * Action value checked both in onStart, where it triggers clearQueue, and in onHandleIntent,
     * where it only logs.
     */
    private static final String ACTION_CLEAN = "CLEAN";

	/**
	 * Extra whose string becomes the title of the DownloadManager request.
	 */
	public static final String EXTRA_AUDIO_TITLE = "extra_audio_title";

	/**
	 * When true, the DownloadManager request also allows mobile networks, and local streaming
	 * keeps going after Wi-Fi is lost even if the user prefers Wi-Fi only.
	 */
	public static final String EXTRA_FORCE_DOWNLOAD = "extra_force_download";

    private final String TAG = "DownloadService";

	/**
	 * Buffer size shared by the three copy loops; the audio loop also multiplies it by the block
	 * count to report progress.
	 */
	public static final int BLOCK_SIZE = 1024;
	public static final int FILE_SIZE = 3233;
	// Mensaje para actualizar la barra de descarga
	public static final int UPDATE_PROGRESS = 2122;
	Intent fsIntent;
    /**
     * Subfolders appended to the user's download folder for pictures when external storage is
     * mounted.
     */
    private static final String IMAGES_FOLDER = "/img";
	private static final String THUMBNAIL_FOLDER = "/thumb";

	public DownloadService(){
		super("DownloadService");
	}

	/**
	 * Resolves an explicit launcher intent for the system downloads list. It returns true only if
	 * at least one activity matches. Before Gingerbread, or on any exception, it returns false,
	 * and the audio is then streamed locally.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				return list.size() > 0;
			} else {
				return false; // versions before Gingerbread have no DownloadManager
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only the exact MEDIA_MOUNTED state counts, so read-only or missing storage sends files under
	 * getFilesDir() instead.
	 */
	public static boolean isSdPresent() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	
	 /**
	  * Runs when the intent arrives, before super queues it behind pending downloads, so CLEAN
	  * takes effect immediately. Every intent must carry an action, because getAction() is
	  * compared directly.
	  */
	 @Override
	 public void onStart(Intent intent, int startId) {

		 if (intent.getAction().equals(ACTION_CLEAN)) {
			 DataManager.writeToDlLog("DownloadService: onStart, Borramos cola de procesos (cancel)");
			 clearQueue();
		 }
	 
	 	super.onStart(intent, startId);
	 }


	
	/**
	 * Runs once per queued intent, one at a time. A CLEAN intent still reaches here after being
	 * queued and is only logged.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent.getAction().equals(ACTION_CLEAN)) {
            Log.d(TAG, "entroenelif??");
		} else {

			// Raised at the start of each job. Any code that later sets it to false makes the next
			// block in each copy loop delete its partial file and stop.
			Downloads.getInstance().setDescargando(true);
			boolean fail = false;

            // -1 when the extra is absent; this id keys preferences, progress and the database
            // update.
            long audioid = intent.getLongExtra("audioid", -1);
            UserPreferences preferences = new UserPreferences(getApplication());
            String folder = preferences.getDownloadFolder();


			//Descarga de imagen
            String ulr_image_path = intent.getStringExtra("urlimage");

            // The millisecond prefix gives each run a new file name, so pictures from earlier runs
            // are not overwritten.
            String file_name_image = System.currentTimeMillis()+"image.jpg";
            Log.d(TAG,"es el file de la imagen: "+file_name_image);
            int count;
            File directory_image;

            // Without external storage, files go under the app's own files directory instead of the
            // user's folder.
            if (isSdPresent()) {
                directory_image = new File(folder + IMAGES_FOLDER);
            } else {

                directory_image = new File(getFilesDir()
                        + "/img/galtetro");
            }

            // Creates the folder before the .nomedia file and the output file; mkdirs returns
            // false when the folder already exists, which is the usual value logged just below.
            directory_image.mkdirs();
            //Creamos el .nomedia
            createNomedia(directory_image);
            
			Log.d(TAG,"Estoyendescargaimagen: "+directory_image.mkdirs());
            // Salida de la imagen al fichero
            File outputImage = new File(directory_image, file_name_image);


            // The timestamped name rarely exists already, but any existing file is removed so the
            // stream starts from empty.
            if (outputImage.exists()) {

                DataManager.writeToDlLog("DownloadService: onHandleIntent, existe imagen destino, borramos "+file_name_image);
                // Borramos el fichero si existe
                outputImage.delete();
            }
            
            InputStream inImage = null;
            int success_image=0;
            OutputStream output = null;
    		intent.getExtras();
            
			try {
				DataManager.writeToDlLog("DownloadService: onHandleIntent, try imagen "+file_name_image+"(id"+audioid+")");
                URL urlImage = new URL(ulr_image_path);
                URLConnection conexionImage = urlImage.openConnection();
                conexionImage.connect();

                // Tamaño total del fichero
                conexionImage.getContentLength();

                // The bytes are read from a second stream opened with openStream, not from the
                // connection opened above.
                inImage = new BufferedInputStream(urlImage.openStream());
                output = new FileOutputStream(outputImage.getPath());
				byte data[] = new byte[BLOCK_SIZE];
				count = 0;
				long total = 0;
				// Cancellation is checked before each block is written. When cancelled, the
				// partial picture is closed and deleted and the loop exits normally, so no
				// exception reaches the catch.
				while ((count = inImage.read(data)) != -1) {
	                if (!Downloads.getInstance().getDescargando()) {
	                    DataManager.writeToDlLog("DownloadService: onHandleIntent, Downloads.getDescargando==false, cancelamos "+file_name_image);
	                    output.close();
	                    if (outputImage.exists()) {
	                    	outputImage.delete();
	                    }
	                    break;
	                }
					total += count;
					output.write(data, 0, count);
                    Log.d(TAG,"estoy en directorio image: "+outputImage.getPath());

                    Log.d(TAG,"imageeeee"+file_name_image);
				}
				output.flush();
				output.close();
                inImage.close();
                DataManager.writeToDlLog("DownloadService: onHandleIntent, fin, guardada "+file_name_image);
        	} catch (Exception e) {
        		success_image = 0;
        		e.printStackTrace();
				DataManager.writeToDlLog("DownloadService: onHandleIntent, excepción con "+file_name_image+"; "+DataManager.stackTraceToString(e));
        	} finally {
        		if (inImage != null){
                    try {
                    	inImage.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
        		}
                if (output != null) {
                    try {
                    	output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
			
			
			

                //Descarga de thumbnail
				String ulr_thumbnail_path = intent.getStringExtra("urlthumbnail");
            Log.d(TAG,"urlThumbnail: "+ulr_thumbnail_path);

				// Same flow as the image: a timestamped name in the thumbnail folder, a fresh
				// .nomedia file and deletion of any existing file.
				String file_name_thumbnail = System.currentTimeMillis()+"thumbnail.jpg";
            Log.d(TAG,"es el file de la imagen: "+file_name_image);
				File directory_thumbnail;

				if (isSdPresent()) {
					directory_thumbnail = new File(folder + THUMBNAIL_FOLDER);
				} else {

					directory_thumbnail = new File(getFilesDir()
							+ "/thumb/galtetro");
				}

				directory_thumbnail.mkdirs();
				//Creamos el .nomedia
				createNomedia(directory_thumbnail);

			// Salida de la imagen al fichero
				File outputThumbnail = new File(directory_thumbnail, file_name_thumbnail);

				if (outputThumbnail.exists()) {
					DataManager.writeToDlLog("DownloadService: onHandleIntent, existe thumb destino, borramos "+file_name_thumbnail);
					// Borramos el fichero si existe
					outputThumbnail.delete();
				}

				InputStream inThumbnail = null;
				int success_thumbnail=0;
				OutputStream outputThumb = null;
				intent.getExtras();

				// Mirrors the image download. Its failure is also only logged and does not block
				// the audio.
				try {
					DataManager.writeToDlLog("DownloadService: onHandleIntent, try thumb "+file_name_thumbnail+"(id"+audioid+")");
					URL urlThumbnail = new URL(ulr_thumbnail_path);
					URLConnection conexionThumbnail = urlThumbnail.openConnection();
					conexionThumbnail.connect();

					// Tamaño total del fichero
					conexionThumbnail.getContentLength();

					inThumbnail = new BufferedInputStream(urlThumbnail.openStream());
					outputThumb = new FileOutputStream(outputThumbnail.getPath());
					byte data[] = new byte[BLOCK_SIZE];
					count = 0;
					long total = 0;
					while ((count = inThumbnail.read(data)) != -1) {
						if (!Downloads.getInstance().getDescargando()) {
							DataManager.writeToDlLog("DownloadService: onHandleIntent, Downloads.getDescargando==false, cancelamos "+file_name_thumbnail);
							outputThumb.close();
							if (outputThumbnail.exists()) {
								outputThumbnail.delete();
							}
							break;
						}
						total += count;
						outputThumb.write(data, 0, count);
						Log.d(TAG,"estoy en directorio thumbnail: "+outputThumbnail.getPath());

						Log.d(TAG,"imageeeee"+file_name_thumbnail);
					}
					outputThumb.flush();
					outputThumb.close();
					inThumbnail.close();
					DataManager.writeToDlLog("DownloadService: onHandleIntent, fin, guardada "+file_name_thumbnail);
				} catch (Exception e) {
					success_thumbnail = 0;
					e.printStackTrace();
					DataManager.writeToDlLog("DownloadService: onHandleIntent, excepción con "+file_name_thumbnail+"; "+DataManager.stackTraceToString(e));
				} finally {
					if (inThumbnail != null){
						try {
							inThumbnail.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputThumb != null) {
						try {
							outputThumb.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

            
                
                //Avisamos al sistema para que vuelva a escanear el almacenamiento
                try {
					// Broadcasting MEDIA_MOUNTED asks for a rescan of external storage. Newer
					// Android versions reject this protected broadcast with SecurityException, and
					// the catch then scans the storage root through MediaScannerConnection with an
					// empty callback.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" + Environment.getExternalStorageDirectory()))); 
				} catch (SecurityException e) {
					e.printStackTrace();
					MediaScannerConnection.scanFile(this, new String[] {Environment.getExternalStorageDirectory().toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {                            	
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                  });
				}
                
              //Descarga de audio
			
			
			Uri data = intent.getData();
            String ulr_path = intent.getStringExtra("urlpath");

            // The audio file name is the last path segment of the intent data, so every download
            // intent must carry a data Uri.
            String file_name = data.getLastPathSegment();

            File directory;

            if (isSdPresent()) {
                directory = new File(folder);
            } else {

                directory = new File(getFilesDir()
                        + "/galtetro");
            }

            directory.mkdirs();

            // Salida del fichero
            File output_new = new File(directory, file_name);
            // Names that canonicalize outside the download folder are rejected. Such a file is
            // never deleted here, and the IOException thrown in the try below sends the job to the
            // failure branch.
            boolean validAudioFile = isInsideDirectory(directory, output_new);

            if (validAudioFile && output_new.exists()) {
                DataManager.writeToDlLog("DownloadService: onHandleIntent, existe audio destino, borramos "+file_name);
                // Borramos el fichero si existe
            	output_new.delete();
            }
            
            OutputStream outputAudio = null;
            ClientConnectionManager cm = null;
            InputStream inAudio = null;
            // Stays 2 while the audio is streamed here. It becomes 1 once DownloadManager holds
            // the job, and that value is later stored as downloadstate.
            int download = 2;
            
    		// A null bundle makes the job end in the failure branch even if every download
    		// succeeded.
    		Bundle extras1 = intent.getExtras();
			try {
		            if (!validAudioFile) {
		                throw new IOException("Invalid file name: " + file_name);
		            }
		            // The connection manager holds a single connection for the redirect requests
		            // and for local streaming; it is shut down in the finally block.
		            SchemeRegistry schemeRegistry = new SchemeRegistry();
		            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		        	   
				HttpParams params = new BasicHttpParams();
		            params.setParameter("http.conn-manager.max-total", 30);
		            params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30)); 
		            params.setParameter("http.protocol.expect-continue", false);
		            
		            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		            
		            cm = new 
		            SingleClientConnManager(params, schemeRegistry);
		            DefaultHttpClient httpclient = new DefaultHttpClient(cm, params);

				DataManager.writeToDlLog("DownloadService: onHandleIntent, try audio "+file_name);
		        
                LoginManager lm = new LoginManager(this);
                // Appends the source tag and the LoginManager session id as a query, so ulr_path
                // is expected to have no query of its own.
                String link = ulr_path+"?source=APP_DOWNLOAD&session="+lm.getSessionID();
				HttpGet httpget = new HttpGet(link);

				HttpResponse response = httpclient.execute(httpget);
				
				Header[] header = response.getHeaders("Location");
				int status = response.getStatusLine().getStatusCode();
				int cnt = 0;
				
				// Follows up to 10 redirects by hand using the first Location header. cnt is
				// compared before it is incremented, so after the tenth follow-up 10 < 10 fails
				// and the loop stops. The final link and response are what both download paths
				// use.
				while ( cnt++ < 10 && ((status == HttpStatus.SC_MOVED_TEMPORARILY) || status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MULTIPLE_CHOICES || status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_TEMPORARY_REDIRECT)) {
					link = header[0].getValue();
					httpget = new HttpGet(link);
					response = httpclient.execute(httpget);
					header = response.getHeaders("Location");
					status = response.getStatusLine().getStatusCode();
                    Log.d(TAG,header.toString());
					

		        }

				// Records which audio is now in progress.
				Downloads.getInstance().setActualaudioid(audioid);

                //descarga con downloadManager

                DataManager dm = new DataManager(getApplicationContext());

                boolean download_intent = false;
                download_intent = intent.getBooleanExtra(EXTRA_FORCE_DOWNLOAD, false);

                //el downloadManager no funciona con SSL en versiones anteriores a IceCream
                if (isDownloadManagerAvailable(getApplicationContext())
                        && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || !link.contains("https"))) {
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    // A positive id saved by an earlier run means a request was queued before. A
                    // running request is kept and counted as handed off; one in any other state is
                    // removed so a fresh request replaces it.
                    long old_downloadId = preferences.getDownloadId(audioid);
                    if (old_downloadId > 0) {//checkeamos que no estuviera ya la descarga iniciada

                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(old_downloadId);
                        Cursor c = downloadManager.query(q);

                        // An empty or null cursor removes nothing; a new request is then queued
                        // and the saved id is overwritten.
                        if (c != null && c.moveToFirst()) {
                            int status1 = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                            if (status1 == DownloadManager.STATUS_RUNNING) {
                                // La descarga ya está en curso
                                download = 1;
                            } else {
                                downloadManager.remove(old_downloadId);
                            }
                        }
                        if (c != null) {
                            c.close();
                        }
                    }
                    if (download != 1) {

                        // Logs only the part of the link before the query string.
                        Log.d(TAG, "download_link: "+link.split("\\?")[0]);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
                        Uri destinationUri = Uri.fromFile(output_new);
                        request.setDestinationUri(destinationUri);
                        String audio_title = intent.getStringExtra(EXTRA_AUDIO_TITLE);
                        request.setTitle(audio_title);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        }
                        // Wi-Fi is always allowed. Mobile is added unless the user prefers Wi-Fi
                        // only and no forced download was asked for; for example, isWifiPref true
                        // with force false leaves NETWORK_WIFI alone.
                        int order = DownloadManager.Request.NETWORK_WIFI;
                        if (!dm.isWifiPref() || download_intent) {
                            order = order | DownloadManager.Request.NETWORK_MOBILE;
                        }
                        request.setAllowedNetworkTypes(order);
                        long downloadId;
                        // When the destination cannot be written, the same file name is retried
                        // under FileExplorerActivity.ROOT_DIR. output_new is reassigned so the
                        // database stores the new path. A second SecurityException reaches the
                        // outer catch and the job is marked failed.
                        try {
                            downloadId = downloadManager.enqueue(request); //para iniciar la descarga
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            //Como no tenemos permiso de escritura usamos un directorio en el que si lo tenemos
                            //Si aún así falla, la descarga se marca como fallida
                            File directoryDcim = new File(FileExplorerActivity.ROOT_DIR);
                            directoryDcim.mkdirs();
                            File outputTest = new File(directoryDcim, destinationUri.getLastPathSegment());

                            output_new = outputTest;

                            request.setDestinationUri(Uri.fromFile(output_new));
                            downloadId = downloadManager.enqueue(request);
                        }
                        // The id is stored per audio so that a later run for the same audio finds
                        // it in the check above.
                        preferences.setAudioId(audioid, downloadId); //guardado en preferencias
                        preferences.setDownloadId(audioid, downloadId);
                        download = 1;
                        // Size comes from the last redirected response; HttpEntity reports a
                        // negative length when the size is unknown.
                        long file_size = response.getEntity().getContentLength();
                        Downloads.getInstance().putDlAudio(audioid, file_size);

                    }
                }

            
                // Local streaming, used when DownloadManager is unavailable or unsuitable for the
                // link.
                if(download!=1){//tenemos que descargar la version tradicional, si podemos con httpcliente
                	
                	

                    HttpEntity resEntity = response.getEntity();
                    long file_size = resEntity.getContentLength();
                    Downloads.getInstance().putDlAudio(audioid,file_size);
                    inAudio = new BufferedInputStream(resEntity.getContent());
                    outputAudio = new FileOutputStream(output_new.getPath());
                    byte data1[] = new byte[BLOCK_SIZE];
					count = 0;
					long total = 0;
					int ct = 0;
					int bytes_audio=0;
					int counter=0;
					while ((count = inAudio.read(data1)) != -1) {//mientras haya datos sigue el bucle
						// Losing Wi-Fi under a Wi-Fi-only preference stops the copy with fail set,
						// so the failure branch deletes the partial file and marks the row as an
						// error.
						if (!dm.isWifi() && dm.isWifiPref() && !download_intent){
							fail=true;
							break;//salimos del bucle, apagamos servicio
						}
						// While throttling is requested, each block waits 200 ms. counter is not
						// reset when throttling ends, so it counts throttled blocks since the last
						// release; the 1001st wait, after about 200 seconds in total, releases the
						// throttle itself.
						if (Downloads.getInstance().getThrottleCount()>0){//si hay que bajar velocidad
							Log.d(TAG,"Bajando velocidad");
							Thread.sleep(200);//esperamos 0.2seg
							counter=counter+1;
							if (counter>1000){//pero como mucho 1000 esperas seguidas
								Downloads.getInstance().unsetThrottle();//ya no hay que bajar velocidad
								counter=0;
							}
						}
						if (Downloads.getInstance().getDescargando()) { //si downloads.getDescargando cancelados=false
							total += count;
							// Progress is the count of blocks written before this one, times
							// BLOCK_SIZE; for example, the third block reports 2 * 1024 = 2048.
							// Reads can return fewer than 1024 bytes, so the figure is
							// approximate.
							bytes_audio=ct*BLOCK_SIZE;
							Downloads.getInstance().setDlActualProgress(bytes_audio);
							Downloads.getInstance().setDownloadProgress(audioid, bytes_audio);
							outputAudio.write(data1, 0, count);
							ct++;
						}else{ //borramos el fichero
							DataManager.writeToDlLog("DownloadService: onHandleIntent, Downloads.getDescargando==false, cancelamos "+file_name);
							outputAudio.close();
							if (output_new.exists()) {
								// Borramos el fichero si existe
								output_new.delete();
							}
							bytes_audio=0;
							break; //salimos del while
						}
					}
					outputAudio.flush();
					outputAudio.close();
	                inAudio.close();
	                DataManager.writeToDlLog("DownloadService: onHandleIntent, fin, guardado "+file_name);
	                
	                Log.d(TAG,"bytesss: "+bytes_audio);
	                
	                // Stores the final byte figure separately from the running progress.
	                Downloads.getInstance().setDlActualProgressAudio(bytes_audio); //lo ponemos en un puesto especial para audio
	                Log.d(TAG,"Done dl");
                }
        	} catch (Exception e) {
        		// Any failure in the audio part, including an invalid name, a redirect error, an
        		// enqueue failure or a stream error, routes to the failure branch below.
        		fail = true;
        		e.printStackTrace();
				DataManager.writeToDlLog("DownloadService: onHandleIntent, excepción con "+file_name+"; "+DataManager.stackTraceToString(e));
        	} finally {
				if (outputAudio != null) {
                    try {
                    	outputAudio.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inAudio != null) {
                    try {
                    	inAudio.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Releases the single pooled connection, whether the audio was streamed here or
                // handed to DownloadManager.
                if (cm != null) {
                    cm.shutdown();
                }
            }
            
			// The database is updated as a success only when the intent had extras and no audio
			// failure occurred; picture failures do not count here.
			if (extras1 != null && !fail){

				DataManager.writeToDlLog("DownloadService: onHandleIntent, extras!=null,!fail"+audioid);

                //ACTUALIZAMOS BBDD
                ContentValues values1 = new ContentValues();
                // Both picture paths are written even if those downloads failed or were cancelled.
                values1.put("image", outputImage.getAbsolutePath());
				values1.put("thumbnail", outputThumbnail.getAbsolutePath());

                if(Downloads.getInstance().getDescargando()){
                	
                	// The size check applies only to local streaming (download 2). A
                	// DownloadManager file may not exist yet, so a handed-off job always takes the
                	// else branch.
                	if(!testFile(output_new.getAbsolutePath()) && download !=1){//no ha pasado el test
                		Log.d(TAG,"Estoy poniendo error");
						values1.put("downloadstate", Audio.ERROR);
						DataManager.writeToDlLog("DownloadService: onHandleIntent, pondremos ERROR en bd, "+audioid);

                	}else{ //o todo correcto o estamos en downloadManager
						// Stores 1 for a handed-off download and 2 for a finished local one,
						// together with the audio path, which may be the fallback path.
						values1.put("downloadstate", download);
	                    values1.put("file", output_new.getAbsolutePath());
						DataManager.writeToDlLog("DownloadService: onHandleIntent, pondremos DOWNLOADED en bd, "+audioid);
                	}
                    Log.d(TAG,"thumbnail"+outputThumbnail.getAbsolutePath());
					DataManager.writeToDlLog("DownloadService: onHandleIntent, update en BD, "+audioid);

                    Log.d(TAG,"holamundodescarga");

                    // Only a local download is complete at this point; a DownloadManager job is
                    // not marked complete here.
                    if (download == 2) {
                        //descarga finalizada
                        Downloads.getInstance().setCompleted(audioid);

                    }
                }else{//cancelado, viene con setDescargando(false)
					// Cancelled jobs delete all three files, and values1 then carries only the two
					// picture paths into the update.
					DataManager.writeToDlLog("DownloadService: onHandleIntent, !getDescargando, se canceló. Borramos los 3 ficheros, "+audioid);
                	//borramos los 3 ficheros
                	outputImage.delete();
                	outputThumbnail.delete();
                	output_new.delete();

                }
                //actualizamos la base de datos el valor de DownloadState
                DatabaseHelper.getInstance().updateAudio(audioid,values1);


			}else{ //fallo en servicio
				// Clears the flag, marks the audio completed so it is no longer tracked as in
				// progress, deletes whatever was written, and stores Audio.ERROR.
				Downloads.getInstance().setDescargando(false);
				DataManager.writeToDlLog("DownloadService: onHandleIntent, extras==null||fail"+audioid);
				Downloads.getInstance().setCompleted(audioid);
                // The audio file is deleted only when its path passed the folder check, so nothing
                // outside the download folder is ever removed.
                if (validAudioFile && output_new.exists()) {
                    // Borramos el fichero si existe
                    output_new.delete();
                }
                if (outputImage.exists()) {
                    outputImage.delete();
                }
				if (outputThumbnail.exists()) {
					outputThumbnail.delete();
				}
				DataManager.writeToDlLog("DownloadService: onHandleIntent, fail. Borramos los 3 ficheros, "+audioid);
				ContentValues values1 = new ContentValues();

                values1.put("downloadstate", Audio.ERROR);
                DatabaseHelper.getInstance().updateAudio(audioid,values1);
				DataManager.writeToDlLog("DownloadService: onHandleIntent, fail. Marcamos en BD, "+audioid);
				Log.d(TAG,"End of failed dl");
			  }
		}
	}

    /**
     * Writes an empty .nomedia file, which tells the Android media scanner to skip the folder's
     * pictures. An existing file is left as is, and an IOException is only logged.
     */
    private void createNomedia(File destiny) {

        //Creamos el .nomedia
        File file = new File(destiny, ".nomedia");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. If either path
     * cannot be resolved, the file is treated as outside, which makes the audio invalid.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // The trailing separator stops a sibling folder from matching by prefix. For example,
            // "/sdcard/galtetroOld/a.mp3" must not count as inside "/sdcard/galtetro", and it won't once
            // the prefix is "/sdcard/galtetro/".
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Passes only for an existing file with at least one byte, so a missing or empty audio file is
     * recorded as an error.
     */
    private boolean testFile(String pathfile) {

        boolean res = false;

        File f = new File(pathfile);
        if(f.exists() && f.length()>0)
            res = true;
        return res;
    }

}
