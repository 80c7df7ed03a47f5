package com.galtetro.app.suggestions;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.tables.TopicTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SurpriseCategoriesEvent;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Topic;
import com.galtetro.app.dialogs.InformationDialogFragment;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.parse.jobs.SurpriseCategoriesJob;
import com.galtetro.app.view.TopicAdapter;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implementación de la grid de sorpresas.
 */
public class SurpriseTopicFragment extends Fragment implements 
    AdapterView.OnItemClickListener, 
    LoaderManager.LoaderCallbacks<Cursor>,
    InformationDialogListener {

    private GridView mTopicGrid;
    private TopicAdapter mAdapter;
    private int mMinutes;
    
    /**
     * This must be created on the UI thread, because event handling posts to it from the bus
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Factoría de fragmentos con los minutos seleccionados por el usuario.
     */
    public static SurpriseTopicFragment newInstance(int minutes) {
	Bundle args = new Bundle();
	// The key "minutes" must match the read in onActivityCreated.
	args.putInt("minutes", minutes);
	SurpriseTopicFragment fragment = new SurpriseTopicFragment();
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_surprise_topic,
		container, false);
	mTopicGrid = view.findViewById(R.id.topic_grid);
	return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// cargamos el JSON con los temas
	loadTopics();

	// inicializamos el adapter vacío
	mAdapter = new TopicAdapter(getActivity(), null);

	// establecemos el adapter vacío y el listener para responder a acciones
	// del usuario
	mTopicGrid.setAdapter(mAdapter);
	mTopicGrid.setOnItemClickListener(this);

	// el fragment va a tener opciones de menú, obviamente
	setHasOptionsMenu(true);

	// A missing argument reads as 0.
	mMinutes = getArguments().getInt("minutes");

	// inicializamos el menu
	getActivity().supportInvalidateOptionsMenu();
	((MyGaltetroActivity)getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
	((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
		getActivity().getString(R.string.surprise_topic_title));
	((ActionBarActivity) getActivity())
		.setSupportProgressBarIndeterminateVisibility(true);
	// lanzamos el job para cargar solamente categorías
	GaltetroJobManager
		.getInstance(getActivity().getApplicationContext())
		.addJobInBackground(
			new SurpriseCategoriesJob(getActivity()
				.getApplicationContext()));

	// lanzamos el job para cargar el cursor desde la base de datos
	getLoaderManager().initLoader(hashCode(), null, this);
    }
	
	@Override
	public void onStart(){
		super.onStart();
		// Registration is paired with onStop, so a category result that arrives while the fragment
		// is stopped is not seen.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		BusProvider.getInstance().unregister(this);
	}

    /**
     * Evento que indica cuando se notifica que las categorías han sido cargadas
     * o no en función del estado de la operación, de esta manera podemos poner
     * al usuario la barrita de carga en la action bar y que no esté mirando a
     * la nada mientras comprobamos en la bbddd.
     */
    @Subscribe
    public void onTopicsLoaded(final SurpriseCategoriesEvent topics) {
	// lo ejecutamos a través del handler del hilo de la interfaz de usuario
	// porque estamos escuchando un evento en otro hilo
	mHandler.post(new Runnable() {

	    @Override
	    public void run() {
		// ya podemos quitar la animacion de carga, esté funcione o no
		((ActionBarActivity) getActivity())
			.setSupportProgressBarIndeterminateVisibility(false);

		// si han habido problemas al cargar las categorías, se lo
		// comunicamos al usuario a través de un diálogo de alerta
		if (topics != null) {
		    // Only ERROR brings up the dialog. Other statuses just stop the spinner, and the grid
		    // content comes from the cursor loader.
		    if (topics.getStatus() == ConnectionStatus.ERROR) {
			// el diálogo permite reintentar la carga
			InformationDialogFragment dialog = InformationDialogFragment
				.create(getString(R.string.error_dialog_title),
					getString(R.string.error_dialog_body),
					getString(R.string.error_dialog_retry),
					getString(android.R.string.cancel));
			dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			// The retry choice returns through onAccept, which relaunches the categories job.
			dialog.show(getChildFragmentManager(), "error");
		    }
		}
	    }
	});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	switch (item.getItemId()) {
	// Home behaves as back because the drawer indicator is turned off in onActivityCreated.
	case android.R.id.home:
	    getActivity().onBackPressed();
		result = true;
	    break;

	default:
	    result = super.onOptionsItemSelected(item);
	}
	return result;
    }

    /**
     * Carga la lista de temas desde el recurso raw de json.
     */
    private ArrayList<Topic> loadTopics() {
	// cargamos las categorías desde el JSON
	InputStream inputStream = getResources().openRawResource(
		R.raw.surprise_topics);

	// leemos todas las líneas del JSON a un buffer para parsear las
	// categorías
	BufferedReader reader = new BufferedReader(new InputStreamReader(
		inputStream));
	// Lines are joined without their line breaks, which JSON accepts between tokens.
	StringBuilder topicString = new StringBuilder();
	try {
	    String line;
	    while ((line = reader.readLine()) != null) {
		topicString.append(line);
	    }
	    reader.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	// parseamos los topics a categorías temáticas con GSON
	Type listType = new TypeToken<ArrayList<Topic>>() {
	}.getType();
	// The TypeToken keeps the element type. A bare ArrayList class would make Gson build maps
	// instead of Topic objects.
	return new Gson().fromJson(topicString.toString(), listType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// cogemos el cursor metido como adaptador y nos aseguramos que tiene un
	// topic para despachar
	TopicAdapter adapter = (TopicAdapter) parent.getAdapter();
	Topic item = adapter.getItem(position);

	// ahora lanzamos el visor de sorpresas pasándole el topic y los minutos
	// para ver lo que sale
	Intent intent = new Intent(getActivity(), SurprisePagerActivity.class);
	intent.putExtra("topic", item);
	// The keys "topic" and "minutes" are the contract with SurprisePagerActivity.
	intent.putExtra("minutes", mMinutes);
	startActivity(intent);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
	    Bundle args) {
	// Rows come from the provider sorted by the ordenation column ascending, which sets the grid
	// order.
	return new CursorLoader(getActivity(), Provider.TOPIC_CONTENT_URI,
		TopicTable.ALL_COLUMNS, null, null, "ordenation ASC");
    }

    @Override
    public void onLoadFinished(
	    android.support.v4.content.Loader<Cursor> cursorLoader, Cursor cursor) {
	// A null cursor is ignored, so the grid keeps whatever it showed before.
	if (cursor != null) {
	    mAdapter.swapCursor(cursor);
	    mAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onLoaderReset(
	    android.support.v4.content.Loader<Cursor> cursorLoader) {
	if (mAdapter != null) {
	    // The cursor is dropped so the adapter keeps no reference to the one the loader is
	    // releasing.
	    mAdapter.swapCursor(null);
	    mAdapter.notifyDataSetChanged();
	}
    }

	@Override
	public void onAccept(String tag) {
		// mostramos en la action bar la animación de que estamos cargando cosas
		((ActionBarActivity) getActivity())
			.setSupportProgressBarIndeterminateVisibility(true);

		// lanzamos el job para cargar solamente categorías
		GaltetroJobManager
			.getInstance(getActivity().getApplicationContext())
			.addJobInBackground(
				new SurpriseCategoriesJob(getActivity()
					.getApplicationContext()));
	}

	@Override
	public void onCancel(String tag) {
	}
}
