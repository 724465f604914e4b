package com.calnotia.desktop.model.utils;

import com.calnotia.desktop.persistence.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * Acesso ao banco local. Each method runs in its own transaction on the thread's current session,
 * which Hibernate closes at commit, so the objects returned are detached: only what the named
 * query fetched (or what is mapped as eager) can be read afterwards.
 *
 * Queries are the entities' named queries, given without the entity prefix: "findAll" on
 * UserEntity.class runs "UserEntity.findAll".
 */
public class BasePesquisa {

	private static final String SUFIXO_MAIOR_DATA = "_maior_data";

	private static final String SUFIXO_MENOR_DATA = "_menor_data";

	/**
	 * Runs the named query with each entry of args bound to the parameter of the same name. A null
	 * map binds nothing. Without a database (it could not be opened) the result is null, which the
	 * callers take as an empty list, so the login screen still opens.
	 */
	public static List pesquisaArgFixos(Class classe, String nomeQuery, Map<String, Object> args) throws Exception {
		Session session;
		try {
			// Only getting the session is caught here. Once it exists, query errors are rethrown
			// after a rollback.
			session = HibernateUtil.getSessionFactory().getCurrentSession();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			session.beginTransaction();
			Query query = session.getNamedQuery(classe.getSimpleName() + "." + nomeQuery);
			if (args != null) {
				for (Map.Entry<String, Object> arg : args.entrySet()) {
					query.setParameter(arg.getKey(), arg.getValue());
				}
			}
			// The list is read before commit, because commit closes the session and nothing can be
			// loaded lazily afterwards.
			List lista = query.list();
			session.getTransaction().commit();
			return lista;
		} catch (Exception e) {
			// Rolls back so the thread's session is not left with an open transaction, then
			// rethrows the original exception.
			desfaz(session);
			throw e;
		}
	}

	/**
	 * Like pesquisaArgFixos, but for a single object: the first result, or null when there is none.
	 */
	public static Object pesquisaUnicoArgFixos(Class classe, String nomeQuery, Map<String, Object> args) throws Exception {
		List lista = pesquisaArgFixos(classe, nomeQuery, args);
		if (lista == null || lista.isEmpty()) {
			return null;
		}
		// Any further results are ignored, so the query's order decides which row is returned.
		return lista.get(0);
	}

	/**
	 * Runs the named query (which must have no parameters) filtered by args: each key is a property
	 * path of the query's "obj", e.g. "athlete.id", and the row must equal the value. A key ending
	 * in "_maior_data" keeps rows whose date is on or after the value, one ending in "_menor_data"
	 * rows on or before it, e.g. "dateEvaluation_maior_data". Null values are ignored. The
	 * conditions go before the query's "order by".
	 */
	public static List pesquisaSimples(Class classe, String nomeQuery, Map<String, Object> args) throws Exception {
		// Unlike pesquisaArgFixos, a failure to get the session is thrown, not turned into null.
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		try {
			session.beginTransaction();
			String hql = session.getNamedQuery(classe.getSimpleName() + "." + nomeQuery).getQueryString();

			StringBuilder condicoes = new StringBuilder();
			Map<String, Object> parametros = new HashMap<String, Object>();
			if (args != null) {
				for (Map.Entry<String, Object> arg : args.entrySet()) {
					// Skipped because "= null" matches no row in HQL; an empty filter must mean no
					// condition.
					if (arg.getValue() == null) {
						continue;
					}
					String campo = arg.getKey();
					String operador = " = ";
					if (campo.endsWith(SUFIXO_MAIOR_DATA)) {
						campo = campo.substring(0, campo.length() - SUFIXO_MAIOR_DATA.length());
						operador = " >= ";
					} else if (campo.endsWith(SUFIXO_MENOR_DATA)) {
						campo = campo.substring(0, campo.length() - SUFIXO_MENOR_DATA.length());
						operador = " <= ";
					}
					// Names come from a counter, not the key: "athlete.id" is not a valid
					// parameter name, and a "_maior_data" and a "_menor_data" key strip to the
					// same field.
					String parametro = "arg" + parametros.size();
					condicoes.append(condicoes.length() == 0 ? "" : " and ");
					// The named query must alias its entity as obj.
					condicoes.append("obj.").append(campo).append(operador).append(":").append(parametro);
					parametros.put(parametro, arg.getValue());
				}
			}

			if (condicoes.length() > 0) {
				// Searched in lower case, so "ORDER BY" in any capitalisation is found.
				String minusculo = hql.toLowerCase();
				int posicaoOrdem = minusculo.lastIndexOf("order by");
				if (posicaoOrdem < 0) {
					posicaoOrdem = hql.length();
				}
				// Example: "from X obj where obj.a = 1 order by obj.b" becomes "from X obj where
				// obj.a = 1 and obj.c = :arg0 order by obj.b".
				String juncao = minusculo.substring(0, posicaoOrdem).contains(" where ") ? " and " : " where ";
				hql = hql.substring(0, posicaoOrdem) + juncao + condicoes + " " + hql.substring(posicaoOrdem);
			}

			// The named query text cannot be changed in place, so the extended text is compiled as
			// a new query.
			Query query = session.createQuery(hql);
			for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
				query.setParameter(parametro.getKey(), parametro.getValue());
			}
			List lista = query.list();
			session.getTransaction().commit();
			return lista;
		} catch (Exception e) {
			desfaz(session);
			throw e;
		}
	}

	/**
	 * Loads an object through its entity's "findById" named query, so it comes with what that
	 * query fetches. Null when there is no such id.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T recuperaObjeto(Class<T> classe, Long id) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		// The findById query of every entity must declare the parameter :ID.
		args.put("ID", id);
		return (T) pesquisaUnicoArgFixos(classe, "findById", args);
	}

	/**
	 * Inserts or updates the object and, by cascade, what it owns. Returns {the saved object,
	 * ""} on success, or {the object given, error message} on failure: callers test index 1
	 * against "" and take the saved copy from index 0.
	 */
	public static <T> Object[] salvarObjeto(Class<T> classe, T objeto) {
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		try {
			session.beginTransaction();
			// merge returns a managed copy and leaves objeto detached, so generated ids are set on
			// the copy only; callers must take index 0.
			Object salvo = session.merge(objeto);
			session.getTransaction().commit();
			return new Object[] { salvo, "" };
		} catch (Exception e) {
			e.printStackTrace();
			desfaz(session);
			return new Object[] { objeto, mensagemErro(e) };
		}
	}

	/**
	 * Deletes the object and, by cascade, what it owns. Returns "" on success or the error message.
	 */
	public static String excluirObjeto(Object objeto) {
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		try {
			session.beginTransaction();
			session.delete(objeto);
			session.getTransaction().commit();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			desfaz(session);
			return mensagemErro(e);
		}
	}

	/**
	 * Deletes the object with this id, if there is one. Returns "" on success (or when nothing had
	 * that id) or the error message.
	 */
	public static String excluirObjetoPeloId(Class classe, Long id) {
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		try {
			session.beginTransaction();
			// Looks up by primary key with get, not through the findById named query.
			Object objeto = session.get(classe, id);
			if (objeto != null) {
				session.delete(objeto);
			}
			session.getTransaction().commit();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			desfaz(session);
			return mensagemErro(e);
		}
	}

	/**
	 * The local user of the academy (the user with an academy), or null when none is stored.
	 */
	public static UserEntity recuperaUsuarioAcademia() throws Exception {
		// findAcademyUser takes no parameters, hence the null map.
		return (UserEntity) pesquisaUnicoArgFixos(UserEntity.class, "findAcademyUser", null);
	}

	private static void desfaz(Session session) {
		try {
			// Rolls back only when the transaction is still active, since a failed commit may
			// already have ended it. Rollback errors are printed so the original error still
			// reaches the caller.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String mensagemErro(Exception e) {
		Throwable causa = e;
		// Walks to the root cause, whose message is usually the database's own, and stops at a
		// cause that points to itself.
		while (causa.getCause() != null && causa.getCause() != causa) {
			causa = causa.getCause();
		}
		// Falls back to toString, so the message is never null.
		return causa.getMessage() != null ? causa.getMessage() : causa.toString();
	}
}
